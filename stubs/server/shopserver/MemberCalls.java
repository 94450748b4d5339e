package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static shopserver.Store.s;

/**
 * 替身后台: 会员接口(图片验证码, 短信验证码, 注册, 登录, 退出, 找回密码, 推送小红点).
 * 短信网关和图片验证码也在这里: 发出的码记在会话里, 并打印到日志, 供人输入.
 */
public class MemberCalls {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] WEEKS = {"S", "M", "T", "W", "t", "F", "s"};
    private static final String[] REPLACE_WEEKS = {"1", "7", "6", "5", "4", "3", "2"};
    /** 短信验证码已校验通过的手机号(注册时用) */
    private static final Set<String> VERIFIED_PHONES = new HashSet<>();
    /** 最近发出的图片验证码与短信验证码(日志里也有), 供测试像人一样输入 */
    public static String lastCaptcha;
    public static String lastSmsCode;

    static void register(ShopServer server) {
        server.on("member/getValidCode", req -> {
            ShopServer.Session s = req.session != null ? req.session : server.newSession();
            s.captcha = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
            lastCaptcha = s.captcha;
            ShopServer.log("image captcha for session " + s.id + ": " + s.captcha);
            JsonObject o = ShopServer.ok("获取成功");
            o.addProperty("session_id", s.id);
            o.addProperty("url", "http://api.shop.example/captcha/" + s.id + "/" + System.nanoTime() + ".png");
            return o;
        });
        server.on("member/checkTheUser", req -> checkUser(req));
        server.on("member/checkcode", req -> {
            ShopServer.Session s = req.session;
            if (s == null || s.smsCode == null || !s.smsCode.equals(req.p("code"))) {
                return ShopServer.fail("短信验证码错误");
            }
            s.smsChecked = true;
            VERIFIED_PHONES.add(s.smsPhone);
            return ShopServer.ok("验证码正确");
        });
        server.on("member/register", req -> {
            String phone = req.p("phone_number");
            if (Store.get().find("members", "phone_number", phone) != null) {
                return ShopServer.fail("该手机号已注册");
            }
            if (!VERIFIED_PHONES.contains(phone)) {
                return ShopServer.fail("请先验证手机号");
            }
            if (req.p("password").isEmpty() || !req.p("password").equals(req.p("repassword"))) {
                return ShopServer.fail("两次输入的密码不一致");
            }
            JsonObject m = new JsonObject();
            m.addProperty("member_id", Store.get().newId());
            m.addProperty("phone_number", phone);
            m.addProperty("password", req.p("password"));
            m.addProperty("show_name", phone.substring(phone.length() - 4) + "会员");
            m.addProperty("sex", "0");
            m.addProperty("birthday", req.p("birthday"));
            m.addProperty("image", "http://api.shop.example/img/head/" + phone + ".png");
            Store.get().list("members").add(m);
            VERIFIED_PHONES.remove(phone);
            return loginAnswer(server, m, "注册成功");
        });
        server.on("member/login", req -> {
            if ("push_alias".equals(req.p("request_flag"))) {
                JsonObject m = req.member();
                if (m == null) {
                    return ShopServer.fail("请先登录");
                }
                m.addProperty("alias", req.p("alias"));
                return ShopServer.ok("别名已保存");
            }
            JsonObject m = Store.get().find("members", "phone_number", req.p("phone_number"));
            if (m == null) {
                return ShopServer.fail("该手机号未注册");
            }
            if (!s(m, "password").equals(req.p("password"))) {
                return ShopServer.fail("密码错误");
            }
            return loginAnswer(server, m, "登录成功");
        });
        server.on("member/logout", req -> {
            server.endSession(req.session);
            return ShopServer.ok("已退出");
        });
        server.on("member/forgotpassword", req -> {
            ShopServer.Session s = req.session;
            String phone = req.p("phone_number");
            if (s == null || !s.smsChecked || !phone.equals(s.smsPhone)) {
                return ShopServer.fail("验证码不正确");
            }
            if (req.p("password").isEmpty() || !req.p("password").equals(req.p("repassword"))) {
                return ShopServer.fail("两次输入的密码不一致");
            }
            JsonObject m = Store.get().find("members", "phone_number", phone);
            if (m == null) {
                return ShopServer.fail("该手机号未注册");
            }
            m.addProperty("password", req.p("password"));
            s.smsChecked = false;
            s.smsCode = null;
            return ShopServer.ok("密码已修改");
        });
        server.on("member/pushRedPoint", req -> {
            JsonObject m = req.member();
            if (m == null) {
                return ShopServer.fail("请先登录");
            }
            JsonObject o = ShopServer.ok("获取成功");
            for (String kind : new String[]{"notify", "promotion", "order_list"}) {
                boolean unread = false;
                for (JsonElement e : Store.get().list("messages")) {
                    JsonObject msg = e.getAsJsonObject();
                    unread |= s(msg, "member_id").equals(s(m, "member_id")) && s(msg, "kind").equals(kind)
                            && !"1".equals(s(msg, "read"));
                }
                o.addProperty(kind, unread ? "1" : "0");
            }
            return o;
        });
    }

    /** 登录成功: 新会话, 应答 LoginBean 的各字段 */
    private static JsonObject loginAnswer(ShopServer server, JsonObject m, String msg) {
        ShopServer.Session session = server.newSession();
        session.memberId = s(m, "member_id");
        JsonObject o = ShopServer.ok(msg);
        o.addProperty("session_id", session.id);
        for (String key : new String[]{"member_id", "phone_number", "show_name", "sex", "birthday", "image"}) {
            o.addProperty(key, s(m, key));
        }
        return o;
    }

    /** get_random 发随机串; check_user 校验 token 和图片验证码, 然后发短信验证码 */
    private static JsonObject checkUser(ShopServer.Req req) {
        String flag = req.p("request_flag");
        JsonObject o;
        ShopServer.Session s = req.session;
        String phone = req.p("phone_number");
        if (s == null) {
            o = ShopServer.fail("请先获取图片验证码");
        } else if ("get_random".equals(flag)) {
            s.random = code("abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ123456789", 16);
            o = ShopServer.ok("获取成功");
            o.addProperty("random_string", s.random);
        } else if (!"check_user".equals(flag)) {
            o = ShopServer.fail("参数错误");
        } else if (s.random == null || !token(s.random).equals(req.p("token"))) {
            o = ShopServer.fail("非法请求");
        } else if (s.captcha == null || !s.captcha.equalsIgnoreCase(req.p("valid_code"))) {
            o = ShopServer.fail("图片验证码错误");
        } else {
            boolean registered = Store.get().find("members", "phone_number", phone) != null;
            if ("01".equals(req.p("send_status")) && registered) {
                o = ShopServer.fail("该手机号已注册");
            } else if ("02".equals(req.p("send_status")) && !registered) {
                o = ShopServer.fail("该手机号未注册");
            } else {
                s.random = null;
                s.smsPhone = phone;
                s.smsCode = code("0123456789", 6);
                s.smsChecked = false;
                lastSmsCode = s.smsCode;
                ShopServer.log("SMS code for " + phone + ": " + s.smsCode);
                o = ShopServer.ok("验证码已发送");
            }
        }
        o.addProperty("request_flag", flag);
        return o;
    }

    /** 与客户端相同的 token 规则: 按星期对调一对字符, 接上当天的固定串, 取 MD5 */
    static String token(String random) {
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        StringBuilder sb = new StringBuilder();
        for (char c : random.toCharArray()) {
            String ch = String.valueOf(c);
            sb.append(WEEKS[week].equals(ch) ? REPLACE_WEEKS[week] : REPLACE_WEEKS[week].equals(ch) ? WEEKS[week] : ch);
        }
        sb.append("FIXED_TOKEN_").append(week);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String code(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
