package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static shopserver.Store.s;

/**
 * 替身后台: 首页与商品详情接口(商品推荐系列, 品牌内衣的门店轮播与人气商品, 按分类搜索, 收藏商品).
 * 系列文章在 seed.json 的 underware_series; 轮播图是 shops[].round_view; 收藏记在 goods[].favorite_members.
 */
public class HomeCalls {
    /** 商品推荐每页条数 */
    static final int SERIES_PAGE = 4;

    static void register(ShopServer server) {
        server.on("article/listUnderwareSeries", req -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : Store.get().list("underware_series")) {
                all.add(GoodsCalls.pick(e.getAsJsonObject(), "id", "title", "thumb_img"));
            }
            JsonObject o = GoodsCalls.listAnswer("series_list",
                    Store.page(all, GoodsCalls.number(req.p("current_page")), SERIES_PAGE), "没有更多了");
            // 默认门店: 门店列表的第一个
            JsonObject shop = Store.get().list("shops").get(0).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", s(shop, "shop_id"));
            info.addProperty("name", s(shop, "shop_name"));
            o.add("shop_info", info);
            return o;
        });
        server.on("article/showUnderwareSeries", req -> {
            JsonObject series = Store.get().find("underware_series", "id", req.p("id"));
            if (series == null) {
                return ShopServer.fail("文章不存在");
            }
            JsonObject d = GoodsCalls.pick(series, "id", "title");
            d.addProperty("static_url", GoodsCalls.page("/series/" + s(series, "id") + ".html", s(series, "title"), s(series, "text")));
            JsonObject o = ShopServer.ok("获取成功");
            o.add("series_detail", d);
            return o;
        });
        server.on("shop/getPopularList", req -> {
            JsonObject shop = Store.get().find("shops", "shop_id", req.p("shop_id"));
            if (shop == null) {
                return ShopServer.fail("门店不存在");
            }
            JsonArray popular = new JsonArray();
            for (JsonObject g : GoodsCalls.shopGoods(req, "0")) {
                if ("1".equals(s(g, "popular"))) {
                    popular.add(GoodsCalls.pick(g, "id", "title", "thumb_img"));
                }
            }
            JsonObject o = ShopServer.ok("获取成功");
            o.add("round_view", shop.getAsJsonArray("round_view").deepCopy());
            o.add("popular_goods_list", popular);
            return o;
        });
        server.on("shop/searchGoodsByCategory", req -> GoodsCalls.goodsList(req, "0"));
        server.on("shop/makeFavorite", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            JsonObject g = Store.get().find("goods", "id", req.p("goods_id"));
            if (g == null) {
                return ShopServer.fail("商品不存在");
            }
            if (!g.has("favorite_members")) {
                g.add("favorite_members", new JsonArray());
            }
            JsonArray fans = g.getAsJsonArray("favorite_members");
            boolean remove = "00".equals(req.p("flag"));
            if (remove != fans.contains(m.get("member_id"))) {
                return ShopServer.fail(remove ? "尚未收藏该商品" : "已经收藏过了");
            }
            if (remove) {
                fans.remove(m.get("member_id"));
            } else {
                fans.add(m.get("member_id"));
            }
            g.addProperty("favorite_count", String.valueOf(Integer.parseInt(s(g, "favorite_count")) + (remove ? -1 : 1)));
            return ShopServer.ok(remove ? "已取消收藏" : "收藏成功");
        });
    }
}
