package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.Store.s;

/**
 * 替身后台: 商品接口(门店列表, 商品列表与筛选条件, 微商商品, 商品详情/参数/猜你喜欢, 商品咨询).
 * 商品目录是 seed.json 的 goods 与 shops; 咨询在 goods_advices; 详情页和参数页按商品生成到 goods_pages.
 */
public class GoodsCalls {
    /** 商品列表每页条数 */
    static final int PAGE = 8;
    /** 咨询每页条数 */
    static final int ADVICE_PAGE = 10;
    /** 普通商品的筛选组(顺序即组号): 键, 标题 */
    static final String[][] GROUPS = {{"category_name", "分类"}, {"style", "款式"}, {"color_value", "颜色"}, {"size", "尺码"}};
    /** 微商筛选的四组: 键, 应答里的列表名 */
    static final String[][] MICRO_GROUPS = {{"product_name", "product_list"}, {"category_name", "category_list"},
            {"color_value", "color_list"}, {"size", "size_list"}};
    /** 商品列表的字段(SearchGoodsBean.GoodsListBean) */
    static final String[] LIST_KEYS = {"id", "title", "sub_title", "size", "style", "color_value", "thumb_img", "price",
            "best_sale", "description", "formula_id", "shop_id"};
    /** 静态页所在的主机 */
    static final String BASE = "http://api.shop.example";

    static void register(ShopServer server) {
        server.on("member/getShopList", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.get().list("shops")) {
                JsonObject shop = e.getAsJsonObject();
                if (shop.getAsJsonArray("member_ids").contains(m.get("member_id"))) {
                    list.add(pick(shop, "shop_id", "shop_name"));
                }
            }
            return listAnswer("my_shop_list", list, "暂无门店");
        });
        server.on("shop/searchgoods", req -> {
            // 筛选页取条件: request_flag=member 且带 shop_id; 其余(最新/最热/筛选结果/翻页)都是商品列表
            if ("member".equals(req.p("request_flag")) && req.params.containsKey("shop_id")) {
                return conditions(req, "0");
            }
            return goodsList(req, "0");
        });
        server.on("shop/listMicroBusiness", req -> {
            if ("product_list".equals(req.p("request_flag"))) {
                return conditions(req, "1");
            }
            return goodsList(req, "1");
        });
        server.on("shop/getGoodsDetail", req -> {
            JsonObject g = Store.get().find("goods", "id", req.p("goods_id"));
            if (g == null) {
                return ShopServer.fail("商品不存在");
            }
            JsonObject d = pick(g, "id", "title", "sub_title", "price", "favorite_count", "try_count", "formula");
            JsonObject m = req.member();
            JsonArray fans = g.getAsJsonArray("favorite_members");
            d.addProperty("has_been_favorited", m != null && fans != null && fans.contains(m.get("member_id")) ? "1" : "0");
            d.addProperty("static_url", page("/goods/detail/" + s(g, "id") + ".html", s(g, "title"), s(g, "description")));
            JsonObject o = ShopServer.ok("获取成功");
            o.add("goods_detail", d);
            o.add("normal_img_list", g.getAsJsonArray("normal_img_list").deepCopy());
            return o;
        });
        server.on("shop/getGoodsParameter", req -> {
            JsonObject g = Store.get().find("goods", "id", req.p("goods_id"));
            if (g == null) {
                return ShopServer.fail("商品不存在");
            }
            String text = "品牌: " + s(g, "product_name") + "; 分类: " + s(g, "category_name") + "; 款式: " + s(g, "style")
                    + "; 颜色: " + s(g, "color_value") + "; 尺码: " + s(g, "size") + "; 价格: ￥" + s(g, "price");
            JsonObject o = ShopServer.ok("获取成功");
            o.addProperty("parameter_static_url", page("/goods/param/" + s(g, "id") + ".html", s(g, "title") + " 参数", text));
            return o;
        });
        server.on("shop/guessYouLike", req -> {
            JsonObject g = Store.get().find("goods", "id", req.p("goods_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.get().list("goods")) {
                JsonObject o = e.getAsJsonObject();
                if (g != null && o != g && s(o, "shop_id").equals(s(g, "shop_id"))
                        && s(o, "category_name").equals(s(g, "category_name"))) {
                    list.add(pick(o, "id", "title", "thumb_img", "price"));
                }
            }
            return listAnswer("guess_list", list, "暂无推荐");
        });
        server.on("member/listAdvicePeerGoods", req -> {
            JsonArray all = new JsonArray();
            List<JsonElement> advices = new ArrayList<>();
            Store.get().list("goods_advices").forEach(advices::add);
            advices.sort(Comparator.comparingLong((JsonElement e) -> Long.parseLong(s(e.getAsJsonObject(), "add_time"))).reversed());
            for (JsonElement e : advices) {
                JsonObject a = e.getAsJsonObject();
                if (s(a, "goods_id").equals(req.p("goods_id"))) {
                    JsonObject o = pick(a, "advice_id", "content", "add_time", "reply_id", "reply_content", "reply_time");
                    JsonObject m = Store.get().find("members", "member_id", s(a, "member_id"));
                    o.addProperty("name", s(m, "show_name"));
                    o.addProperty("image", s(m, "image"));
                    all.add(o);
                }
            }
            return listAnswer("goods_advice_list", Store.page(all, number(req.p("current_page")), ADVICE_PAGE), "没有更多了");
        });
        server.on("member/takeGoodsAdvice", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            if (Store.get().find("goods", "id", req.p("goods_id")) == null) {
                return ShopServer.fail("商品不存在");
            }
            if (req.p("advice_content").trim().isEmpty()) {
                return ShopServer.fail("请输入咨询内容");
            }
            JsonObject a = new JsonObject();
            a.addProperty("advice_id", Store.get().newId());
            a.addProperty("goods_id", req.p("goods_id"));
            a.addProperty("shop_id", req.p("shop_id"));
            a.addProperty("member_id", s(m, "member_id"));
            a.addProperty("content", req.p("advice_content"));
            a.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            a.addProperty("reply_id", "");
            a.addProperty("reply_content", "");
            a.addProperty("reply_time", "");
            Store.get().list("goods_advices").add(a);
            return ShopServer.ok("提交成功");
        });
    }

    /**
     * 筛选条件, 每组的可选值只受前面各组已选值的限制.
     * 普通商品每组一个数组 [{"value":..}, .., "组号", {"键":"标题"}]; 微商是四个列表 [{"键":..}, ..]
     */
    static JsonObject conditions(ShopServer.Req req, String micro) {
        boolean isMicro = "1".equals(micro);
        String[][] groups = isMicro ? MICRO_GROUPS : GROUPS;
        Map<String, String> picks = picks(req);
        JsonObject o = ShopServer.ok("获取成功");
        for (int i = 0; i < groups.length; i++) {
            JsonArray list = new JsonArray();
            for (String v : values(shopGoods(req, micro), groups, i, picks)) {
                JsonObject value = new JsonObject();
                value.addProperty(isMicro ? groups[i][0] : "value", v);
                list.add(value);
            }
            if (!isMicro) {
                list.add(String.valueOf(i));
                JsonObject title = new JsonObject();
                title.addProperty(groups[i][0], groups[i][1]);
                list.add(title);
            }
            o.add(isMicro ? groups[i][1] : groups[i][0] + "_group", list);
        }
        return o;
    }

    /** 商品列表: 门店(给了才限), 分类, 各筛选值; lastest 按上架时间, hotest 按销量; 给了 current_page 才分页 */
    static JsonObject goodsList(ShopServer.Req req, String micro) {
        Map<String, String> picks = picks(req);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : shopGoods(req, micro)) {
            if (matches(g, picks.keySet(), picks)) {
                goods.add(g);
            }
        }
        String sortKey = "lastest".equals(req.p("request_flag")) ? "add_time" : "hotest".equals(req.p("request_flag")) ? "best_sale" : null;
        if (sortKey != null) {
            goods.sort(Comparator.comparingLong((JsonObject g) -> Long.parseLong(s(g, sortKey))).reversed());
        }
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            all.add(pick(g, LIST_KEYS));
        }
        String current = req.p("current_page");
        JsonArray page = current.isEmpty() ? all : Store.page(all, number(current), PAGE);
        JsonObject o = listAnswer("goods_list", page, current.isEmpty() || "1".equals(current) ? "没有符合条件的商品" : "没有更多商品了");
        o.addProperty("current_page", current);
        return o;
    }

    /** 请求里的筛选值: 顶层参数和 argument(JSON 串)里的 category_name/product_name/style/color_value/size */
    static Map<String, String> picks(ShopServer.Req req) {
        Map<String, String> picks = new HashMap<>();
        JsonObject argument = req.p("argument").isEmpty() ? new JsonObject() : JsonParser.parseString(req.p("argument")).getAsJsonObject();
        for (String key : new String[]{"category_name", "product_name", "style", "color_value", "size"}) {
            String v = argument.has(key) ? s(argument, key) : req.p(key);
            if (!v.isEmpty()) {
                picks.put(key, v);
            }
        }
        return picks;
    }

    /** 门店(请求给了 shop_id 才限)的普通(micro="0")或微商(micro="1")商品 */
    static List<JsonObject> shopGoods(ShopServer.Req req, String micro) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.get().list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (s(g, "micro").equals(micro) && (req.p("shop_id").isEmpty() || s(g, "shop_id").equals(req.p("shop_id")))) {
                out.add(g);
            }
        }
        return out;
    }

    /** 第 i 组的可选值: 满足前面各组(键在 groups[j][0])已选值的商品里, 该组的键出现过的值(按出现顺序) */
    static Set<String> values(List<JsonObject> goods, String[][] groups, int i, Map<String, String> picks) {
        List<String> before = new ArrayList<>();
        for (int j = 0; j < i; j++) {
            before.add(groups[j][0]);
        }
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject g : goods) {
            if (matches(g, before, picks)) {
                out.addAll(Arrays.asList(s(g, groups[i][0]).split(",")));
            }
        }
        return out;
    }

    /** 商品的各 key 字段(逗号分隔的可选值)含有所选的值 */
    static boolean matches(JsonObject g, Iterable<String> keys, Map<String, String> picks) {
        for (String key : keys) {
            if (picks.containsKey(key) && !Arrays.asList(s(g, key).split(",")).contains(picks.get(key))) {
                return false;
            }
        }
        return true;
    }

    /** 列表应答; 空列表答 "00" 和 empty(应用据此停止翻页或显示无数据) */
    static JsonObject listAnswer(String key, JsonArray list, String empty) {
        if (list.size() == 0) {
            return ShopServer.fail(empty);
        }
        JsonObject o = ShopServer.ok("获取成功");
        o.add(key, list);
        return o;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, s(from, key));
        }
        return o;
    }

    /** 生成(或更新)一个静态页, 返回它的地址 */
    static String page(String path, String title, String text) {
        JsonObject p = Store.get().find("goods_pages", "path", path);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("path", path);
            Store.get().list("goods_pages").add(p);
        }
        p.addProperty("title", title);
        p.addProperty("text", text);
        return BASE + path;
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
