package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.Store.s;

/**
 * 替身后台: 发现, 收藏与记录接口.
 * 文章是 seed.json 的 discover_pages(也是 Store.page 送出的文章页), 轮播图 discover_cycles, 文章收藏 discover_favorites;
 * 收藏的商品是商品目录 goods 的 favorite_members; 试穿记录 try_on_records; 订单 member_orders; 咨询 goods_advices.
 * 记录里只存商品 id, 标题、图片等在应答时从商品目录取.
 */
public class DiscoverCalls {
    /** 各列表每页条数 */
    static final int PAGE = 5;
    static final String BASE = "http://api.shop.example";
    /** 记录里引用的商品在应答中带出的字段 */
    static final String[] GOODS_KEYS = {"title", "sub_title", "thumb_img"};

    static void register(ShopServer server) {
        server.on("article/listdiscover", req -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : Store.get().list("discover_pages")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject o = GoodsCalls.pick(a, "id", "title", "thumb_img");
                o.addProperty("has_been_favorited", favorite(req.member(), s(a, "id")) != null ? "1" : "0");
                all.add(o);
            }
            JsonObject o = page(req, all, "discover_list");
            o.add("cycle_list", Store.get().list("discover_cycles").deepCopy());
            return o;
        });
        server.on("article/getDiscoverDetail", req -> {
            JsonObject a = Store.get().find("discover_pages", "id", req.p("discover_id"));
            if (a == null) {
                return ShopServer.fail("文章不存在");
            }
            JsonObject d = GoodsCalls.pick(a, "id", "title");
            d.addProperty("static_url", BASE + s(a, "path"));
            d.addProperty("has_been_favorited", favorite(req.member(), s(a, "id")) != null ? "1" : "0");
            JsonObject o = ShopServer.ok("获取成功");
            o.add("discover_detail", d);
            return o;
        });
        // 收藏文章; flag=00 为取消收藏. 应答总带 favorite_success: "1" 现为已收藏, "0" 现为未收藏
        server.on("article/makeDiscoverFavorite", req -> {
            JsonObject m = req.member();
            String id = req.p("discover_id");
            JsonObject f = favorite(m, id);
            JsonObject o;
            if (m == null) {
                o = ShopServer.fail("请先登录");
            } else if (Store.get().find("discover_pages", "id", id) == null) {
                o = ShopServer.fail("文章不存在");
            } else if ("00".equals(req.p("flag"))) {
                Store.get().list("discover_favorites").remove(f);
                o = ShopServer.ok("已取消收藏");
            } else {
                if (f == null) {
                    f = new JsonObject();
                    f.addProperty("favorite_id", Store.get().newId());
                    f.addProperty("member_id", s(m, "member_id"));
                    f.addProperty("discover_id", id);
                    f.addProperty("favorite_time", String.valueOf(System.currentTimeMillis() / 1000));
                    Store.get().list("discover_favorites").add(f);
                }
                o = ShopServer.ok("收藏成功");
            }
            o.addProperty("favorite_success", favorite(m, id) != null ? "1" : "0");
            return o;
        });
        server.on("article/listMyDiscoverFavorite", member((req, m) -> {
            JsonArray all = new JsonArray();
            for (JsonObject f : mine(m, "discover_favorites", "favorite_time")) {
                JsonObject o = GoodsCalls.pick(Store.get().find("discover_pages", "id", s(f, "discover_id")), "title", "thumb_img");
                o.addProperty("id", s(f, "discover_id"));
                copy(o, f, "favorite_id", "favorite_time");
                o.addProperty("favorite", "1");
                all.add(o);
            }
            return page(req, all, "my_discover_favorite_list");
        }));
        server.on("member/recordForFavorite", member((req, m) -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : Store.get().list("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonArray fans = g.getAsJsonArray("favorite_members");
                if (fans != null && fans.contains(m.get("member_id"))) {
                    all.add(GoodsCalls.pick(g, "id", "title", "sub_title", "thumb_img", "color_value", "size"));
                }
            }
            return page(req, all, "favorite_record_list");
        }));
        server.on("member/recordForTryOn", member((req, m) -> {
            JsonArray all = new JsonArray();
            for (JsonObject r : mine(m, "try_on_records", "time")) {
                JsonObject o = goods(r);
                o.addProperty("id", s(r, "goods_id"));
                copy(o, r, "try_on_id", "color_value", "size", "time");
                all.add(o);
            }
            return page(req, all, "try_on_record_list");
        }));
        // 订单: 一件商品的字段放在订单上; 多件时 has_child_order 为 "1", 各件在 child_order 里
        server.on("order/listOrdersPeerMember", member((req, m) -> {
            JsonArray all = new JsonArray();
            for (JsonObject r : mine(m, "member_orders", "time")) {
                JsonArray items = r.getAsJsonArray("goods");
                JsonObject o = GoodsCalls.pick(r, "id", "time");
                o.addProperty("has_child_order", items.size() > 1 ? "1" : "0");
                JsonArray children = new JsonArray();
                for (JsonElement e : items) {
                    children.add(item(e.getAsJsonObject()));
                }
                if (items.size() == 1) {
                    JsonObject one = children.get(0).getAsJsonObject();
                    for (String key : one.keySet()) {
                        o.add(key, one.get(key));
                    }
                    children = new JsonArray();
                }
                o.add("child_order", children);
                all.add(o);
            }
            return page(req, all, "order_list");
        }));
        // 我的咨询: 按商品分组(最近提问的商品在前), 组内按提问时间
        server.on("member/listMyGoodsAdvice", member((req, m) -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject a : mine(m, "goods_advices", "add_time")) {
                JsonObject o = goods(a);
                copy(o, Store.get().find("goods", "id", s(a, "goods_id")), "color_value", "size");
                copy(o, a, "goods_id", "advice_id", "content", "add_time", "reply_id", "reply_content", "reply_time");
                groups.computeIfAbsent(s(a, "goods_id"), k -> new JsonArray()).add(o);
            }
            JsonArray list = new JsonArray();
            groups.values().forEach(list::addAll);
            return GoodsCalls.listAnswer("my_goods_advice_list", list, "暂无咨询");
        }));
    }

    /** 要登录的接口: 由请求和会员算出应答 */
    interface MemberCall {
        JsonObject answer(ShopServer.Req req, JsonObject member);
    }

    /** 未登录答 "请先登录" */
    static ShopServer.Call member(MemberCall call) {
        return req -> req.member() == null ? ShopServer.fail("请先登录") : call.answer(req, req.member());
    }

    /** 会员对文章的收藏记录, 没有(或未登录)为 null */
    static JsonObject favorite(JsonObject member, String discoverId) {
        for (JsonElement e : Store.get().list("discover_favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (member != null && s(f, "member_id").equals(s(member, "member_id")) && s(f, "discover_id").equals(discoverId)) {
                return f;
            }
        }
        return null;
    }

    /** 会员在 key 下的记录, 按 timeKey 倒序(同格式的时间串按字符比较) */
    static List<JsonObject> mine(JsonObject member, String key, String timeKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.get().list(key)) {
            if (s(e.getAsJsonObject(), "member_id").equals(s(member, "member_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparing((JsonObject r) -> s(r, timeKey)).reversed());
        return out;
    }

    /** 记录所指商品(goods_id)的标题、副标题、图片 */
    static JsonObject goods(JsonObject record) {
        return GoodsCalls.pick(Store.get().find("goods", "id", s(record, "goods_id")), GOODS_KEYS);
    }

    /** 订单里的一件: 商品字段加成交价、件数、颜色、尺码 */
    static JsonObject item(JsonObject line) {
        JsonObject o = goods(line);
        return copy(o, line, "goods_id", "color_value", "size", "current_price", "goods_count");
    }

    /** 把 from 的 keys 字段加进 to */
    static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
        GoodsCalls.pick(from, keys).entrySet().forEach(e -> to.add(e.getKey(), e.getValue()));
        return to;
    }

    /** 第 current_page 页放进 key; 空页为 "00" */
    static JsonObject page(ShopServer.Req req, JsonArray all, String key) {
        return GoodsCalls.listAnswer(key, Store.page(all, GoodsCalls.number(req.p("current_page")), PAGE),
                all.size() == 0 ? "暂无记录" : "没有更多了");
    }
}
