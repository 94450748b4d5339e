package shopserver;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static shopserver.Store.s;

/**
 * 替身后台: 消息接口(推送消息列表, 删除推送消息), 以及后台发推送(先存消息, 再经极光推送送达).
 * 消息在种子的 messages 里: kind 为 notify / promotion / order_list(即 request_flag), read 为 "0"/"1".
 */
public class MessageCalls {
    /** 每页条数 */
    static final int PAGE_SIZE = 5;
    /** kind 的下标 + 1 即推送的 type: 1 通知, 2 促销, 3 消费 */
    private static final List<String> KINDS = Arrays.asList("notify", "promotion", "order_list");

    static void register(ShopServer server) {
        server.on("member/getPushList", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : Store.get().list("messages")) {
                JsonObject msg = e.getAsJsonObject();
                if (s(msg, "member_id").equals(s(m, "member_id")) && s(msg, "kind").equals(req.p("request_flag"))) {
                    msg.addProperty("read", "1");
                    mine.add(msg);
                }
            }
            // 最新的在前
            mine.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, "push_time"))).reversed());
            JsonArray all = new JsonArray();
            mine.forEach(all::add);
            JsonArray page = Store.page(all, Integer.parseInt(req.p("current_page")), PAGE_SIZE);
            if (page.size() == 0) {
                return ShopServer.fail("暂无消息");
            }
            for (JsonElement e : page) {
                e.getAsJsonObject().addProperty("message_id", s(e.getAsJsonObject(), "push_id"));
            }
            JsonObject o = ShopServer.ok("获取成功");
            o.add("message_list", page);
            return o;
        });
        server.on("member/removePushMessage", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            JsonObject msg = Store.get().find("messages", "push_id", req.p("push_id"));
            if (msg == null || !s(msg, "member_id").equals(s(m, "member_id"))) {
                return ShopServer.fail("消息不存在");
            }
            Store.get().list("messages").remove(msg);
            return ShopServer.ok("删除成功");
        });
    }

    /**
     * 后台给会员发一条 kind 类消息: 存入(未读, 推送时间为此刻), 再像极光推送那样送达 {"type":"1|2|3"}.
     * fields 是各 bean 读的字段. 返回 push_id.
     */
    public static String push(Context context, String memberId, String kind, JsonObject fields) {
        JsonObject msg = fields.deepCopy();
        synchronized (Store.get()) {
            msg.addProperty("push_id", Store.get().newId());
            msg.addProperty("member_id", memberId);
            msg.addProperty("kind", kind);
            msg.addProperty("read", "0");
            msg.addProperty("push_time", String.valueOf(System.currentTimeMillis() / 1000));
            Store.get().list("messages").add(msg);
        }
        JPushInterface.deliverNotification(context, "{\"type\":\"" + (KINDS.indexOf(kind) + 1) + "\"}");
        return s(msg, "push_id");
    }
}
