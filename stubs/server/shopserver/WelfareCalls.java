package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static shopserver.Store.s;

/**
 * 替身后台: 福利与心率接口(我的优惠券, 我的免费福利, 心率记录).
 * 种子里的日期是相对替身启动当天的天数, 应答时换成日期, 所以"今天有效"的数据每天都是今天.
 */
public class WelfareCalls {
    private static final int PAGE_SIZE = 10;
    /** 替身启动当天 0 点(秒) */
    private static final long TODAY = today();

    static void register(ShopServer server) {
        server.on("member/listMyCoupon", req -> list(req, "my_coupons", "my_coupon_list", o -> {
            JsonObject c = copy(o, "request_id", "business_name", "type_name", "description", "used");
            c.addProperty("coupon_content", s(o, "content"));
            c.addProperty("coupon_valid_date", String.valueOf(dayEnd(o)));
            c.addProperty("request_time", String.valueOf(day(o, "request_day")));
            return c;
        }));
        server.on("member/deleteMyCoupon", req -> delete(req, "my_coupons", "request_id", req.p("coupon_id")));
        server.on("member/getMyCouponDetail",
                req -> detail(req, "my_coupons", "request_id", req.p("request_id"), "my_coupon_detail", o -> {
                    JsonObject d = copy(o, "content", "business_name", "description", "business_address",
                            "business_phone", "require", "used");
                    d.addProperty("name", s(o, "type_name"));
                    d.addProperty("valid_date", new SimpleDateFormat("yyyy-MM-dd").format(day(o, "valid_day") * 1000));
                    return d;
                }));
        server.on("member/useMemberCoupon", req -> use(req, "my_coupons", "request_id", req.p("coupon_request_id")));

        server.on("member/listMyFreeBenefits", req -> list(req, "my_free_benefits", "my_free_benefits_list", o -> {
            JsonObject b = copy(o, "free_benefits_request_id", "thumb_image", "title", "used");
            b.addProperty("valid_date", String.valueOf(dayEnd(o)));
            b.addProperty("request_time", String.valueOf(day(o, "request_day")));
            return b;
        }));
        server.on("member/deleteMyFreeBenefits",
                req -> delete(req, "my_free_benefits", "free_benefits_request_id", req.p("free_benefits_id")));
        server.on("member/getMyFreeBenefitDetail",
                req -> detail(req, "my_free_benefits", "free_benefits_request_id", req.p("request_id"),
                        "free_benefits_detail", o -> {
                    JsonObject d = copy(o, "title", "benefits_count", "description", "company_name", "company_address",
                            "company_phone", "memo", "used");
                    d.addProperty("begin_date", String.valueOf(day(o, "begin_day")));
                    d.addProperty("valid_date", String.valueOf(dayEnd(o)));
                    return d;
                }));
        server.on("member/useFreeBenefits",
                req -> use(req, "my_free_benefits", "free_benefits_request_id", req.p("free_benefits_request_id")));

        server.on("member/listMemberHeartRate", req -> {
            if (req.member() == null) {
                return ShopServer.fail("请先登录");
            }
            long begin = parseDate(req.p("begin_time"), 0);
            long end = parseDate(req.p("end_time"), 1);
            if (begin < 0 || end < 0) {
                return ShopServer.fail("日期格式不正确");
            }
            // 起止日期都包含在内(到结束日次日 0 点前); 新的在前, 再按店铺分组(店铺按其最新一条的先后)
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : all(req, "member_heart_rates")) {
                long t = recordTime(o);
                if (t >= begin && t < end) {
                    found.add(o);
                }
            }
            found.sort((a, b) -> Long.compare(recordTime(b), recordTime(a)));
            Map<String, JsonArray> shops = new LinkedHashMap<>();
            for (JsonObject o : found) {
                JsonObject r = copy(o, "heart_rate_id", "bpm", "shop_name");
                r.addProperty("record_time", String.valueOf(recordTime(o)));
                shops.computeIfAbsent(s(o, "shop_name"), k -> new JsonArray()).add(r);
            }
            if (shops.isEmpty()) {
                return ShopServer.fail("该时间段没有心率记录");
            }
            JsonArray list = new JsonArray();
            shops.values().forEach(list::addAll);
            JsonObject answer = ShopServer.ok("获取成功");
            answer.add("heart_rate_list", list);
            return answer;
        });
        server.on("member/showMemberHeartRateDetail",
                req -> detail(req, "member_heart_rates", "heart_rate_id", req.p("record_id"),
                        "member_heart_rate_record", o -> {
                    JsonObject d = o.deepCopy();
                    for (String k : new String[]{"heart_rate_id", "shop_name", "day", "time"}) {
                        d.remove(k);
                    }
                    d.addProperty("id", s(o, "heart_rate_id"));
                    d.addProperty("record_time", String.valueOf(recordTime(o)));
                    return d;
                }));
    }

    /** 当前会员的记录, 按领取时间新的在前, 分页 */
    private static JsonObject list(ShopServer.Req req, String key, String listKey,
            Function<JsonObject, JsonObject> item) {
        if (req.member() == null) {
            return ShopServer.fail("请先登录");
        }
        List<JsonObject> mine = all(req, key);
        mine.sort((a, b) -> Long.compare(day(b, "request_day"), day(a, "request_day")));
        JsonArray all = new JsonArray();
        for (JsonObject o : mine) {
            all.add(item.apply(o));
        }
        String page = req.p("current_page");
        JsonArray rows = Store.page(all, page.isEmpty() ? 1 : Integer.parseInt(page), PAGE_SIZE);
        if (rows.size() == 0) {
            return ShopServer.fail("没有更多了");
        }
        JsonObject answer = ShopServer.ok("获取成功");
        answer.addProperty("current_page", page);
        answer.addProperty("session_id", req.session.id);
        answer.add(listKey, rows);
        return answer;
    }

    /** 当前会员的一条记录的详情 */
    private static JsonObject detail(ShopServer.Req req, String key, String idField, String id, String answerKey,
            Function<JsonObject, JsonObject> of) {
        JsonObject o = mine(req, key, idField, id);
        if (o == null) {
            return missing(req);
        }
        JsonObject answer = ShopServer.ok("获取成功");
        answer.add(answerKey, of.apply(o));
        return answer;
    }

    private static JsonObject missing(ShopServer.Req req) {
        return ShopServer.fail(req.member() == null ? "请先登录" : "记录不存在");
    }

    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            c.addProperty(k, s(o, k));
        }
        return c;
    }

    private static JsonObject delete(ShopServer.Req req, String key, String idField, String id) {
        JsonObject o = mine(req, key, idField, id);
        if (o == null) {
            return missing(req);
        }
        Store.get().list(key).remove(o);
        return ShopServer.ok("删除成功");
    }

    /** 未使用且未过期(有效期最后一天结束前)才能使用; 应答总带 return_code */
    private static JsonObject use(ShopServer.Req req, String key, String idField, String id) {
        JsonObject o = mine(req, key, idField, id);
        if (o == null) {
            return missing(req);
        }
        if ("1".equals(s(o, "used"))) {
            return ShopServer.fail("已使用过了");
        }
        if (dayEnd(o) < System.currentTimeMillis() / 1000) {
            return ShopServer.fail("已过期");
        }
        o.addProperty("used", "1");
        return ShopServer.ok("使用成功");
    }

    private static List<JsonObject> all(ShopServer.Req req, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.get().list(key)) {
            if (s(e.getAsJsonObject(), "member_id").equals(s(req.member(), "member_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** 当前会员的一条记录, 未登录或不是自己的为 null */
    private static JsonObject mine(ShopServer.Req req, String key, String idField, String id) {
        JsonObject o = Store.get().find(key, idField, id);
        return o == null || req.member() == null || !s(o, "member_id").equals(s(req.member(), "member_id")) ? null : o;
    }

    /** 种子里的相对天数换成那天 0 点(秒) */
    private static long day(JsonObject o, String field) {
        return day(o.get(field).getAsInt());
    }

    private static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TODAY * 1000);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis() / 1000;
    }

    /** 有效期最后一天的 23:59:59(秒) */
    private static long dayEnd(JsonObject o) {
        return day(o.get("valid_day").getAsInt() + 1) - 1;
    }

    private static long recordTime(JsonObject o) {
        String[] hm = s(o, "time").split(":");
        return day(o, "day") + Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L;
    }

    /** yyyy-M-d(月日可不补零) 之后 plusDays 天的 0 点(秒), 不合格为 -1 */
    private static long parseDate(String date, int plusDays) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.DAY_OF_MONTH, plusDays);
            return c.getTimeInMillis() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
