package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopserver.Store.s;

/**
 * 替身后台: 我的(意见反馈, 个人资料, 智能产品, 积分)接口. 退出登录在 MemberCalls.
 */
public class MyCalls {
    /** 个人资料里可保存的字段 */
    private static final String[] SAVED_FIELDS = {"name", "address", "wechat", "birthday", "sex"};
    /** 读取个人资料时应答的字段 */
    private static final String[] SHOWN_FIELDS = {"phone_number", "show_name", "name", "sex", "birthday", "address",
            "wechat", "image"};
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    static void register(ShopServer server) {
        server.on("member/feedback", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            if (req.p("content").trim().isEmpty()) {
                return ShopServer.fail("请输入您的意见");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", Store.get().newId());
            f.addProperty("member_id", s(m, "member_id"));
            f.addProperty("content", req.p("content"));
            Store.get().list("feedbacks").add(f);
            return ShopServer.ok("感谢您的宝贵意见");
        });
        server.on("member/updatememberinfo", MyCalls::updateMemberInfo);
        server.on("member/getSmartDeviceList", req ->
                answerList("smart_device_list", Store.get().list("smart_devices"), null, null, "暂无智能产品",
                        "id", "title", "thumb_img"));
        server.on("member/getSmartDeviceDetail", req -> {
            JsonObject d = Store.get().find("smart_devices", "id", req.p("device_id"));
            if (d == null) {
                return ShopServer.fail("该产品不存在");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("title", s(d, "title"));
            detail.addProperty("instructions", s(d, "instructions"));
            JsonObject o = ShopServer.ok("获取成功");
            o.add("smart_device_detail", detail);
            return o;
        });
        server.on("member/listMemberPoints", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            // 会员在各商家的积分, 附上商家的名称、地址、电话
            JsonArray rows = new JsonArray();
            for (JsonElement e : Store.get().list("member_points")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject shop = Store.get().find("score_shops", "shop_id", s(p, "shop_id"));
                if (s(p, "member_id").equals(s(m, "member_id")) && shop != null) {
                    JsonObject row = shop.deepCopy();
                    row.addProperty("points", s(p, "points"));
                    rows.add(row);
                }
            }
            return answerList("member_points_list", rows, null, null, "暂无积分", "shop_id", "name", "info",
                    "telephone", "points");
        });
        server.on("member/listExchangeGoods", req ->
                answerList("points_exchange_goods_list", Store.get().list("exchange_goods"), "shop_id", req.p("shop_id"),
                        "该商家暂无可兑换商品", "thumb_image", "title", "exchange_points"));
    }

    /** 列表应答: 按 field=value 筛选(field 为 null 不筛), 只带 keys 各字段; 没有记录时应答 fail */
    private static JsonObject answerList(String name, JsonArray all, String field, String value, String empty,
                                         String... keys) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (field == null || s(o, field).equals(value)) {
                JsonObject row = new JsonObject();
                for (String k : keys) {
                    row.addProperty(k, s(o, k));
                }
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return ShopServer.fail(empty);
        }
        JsonObject o = ShopServer.ok("获取成功");
        o.add(name, list);
        return o;
    }

    /** request_flag=save 保存资料(multipart 时为上传头像 person_image), 否则读取资料 */
    private static JsonObject updateMemberInfo(ShopServer.Req req) {
        JsonObject m = req.member();
        if (m == null) {
            return ShopServer.fail("请先登录");
        }
        byte[] image = req.contentType != null && req.contentType.startsWith("multipart/") ? multipart(req) : null;
        if (!"save".equals(req.p("request_flag"))) {
            JsonObject member = new JsonObject();
            for (String k : SHOWN_FIELDS) {
                member.addProperty(k, s(m, k));
            }
            JsonObject o = ShopServer.ok("获取成功");
            o.add("member", member);
            return o;
        }
        if (image != null) {
            if (image.length == 0) {
                return ShopServer.fail("请选择图片");
            }
            // 新地址, 让应用重新加载头像
            m.addProperty("image", "http://api.shop.example/img/head/" + s(m, "member_id") + "_" + Store.get().newId() + ".png");
            ShopServer.log("head image of member " + s(m, "member_id") + ": " + image.length + " bytes");
            return ShopServer.ok("上传成功");
        }
        boolean changed = false;
        for (String k : SAVED_FIELDS) {
            if (req.params.containsKey(k)) {
                m.addProperty(k, req.p(k));
                changed = true;
            }
        }
        if (!changed) {
            return ShopServer.fail("没有要保存的资料");
        }
        if (req.params.containsKey("name")) {
            m.addProperty("show_name", req.p("name"));
        }
        return ShopServer.ok("保存成功");
    }

    /** 读 multipart 正文: 文字部分放进 params, 返回文件 person_image 的字节(没有则为 null) */
    private static byte[] multipart(ShopServer.Req req) {
        String boundary = "--" + req.contentType.substring(req.contentType.indexOf("boundary=") + 9);
        byte[] file = null;
        // ISO-8859-1: 一个字节对应一个字符, 文件字节不变
        for (String part : new String(req.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                file = "person_image".equals(name.group(1)) ? content : file;
            } else {
                req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
