package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 商城后台的替身(stand-in): 真正的后台无法获得. 只在本机回环地址上监听, 应用不改动,
 * 由 JVM 的 http.proxyHost / http.proxyPort 把所有明文 http 请求送到这里, 按路径分发(不看主机).
 * 状态在内存中, 由同目录的 seed.json 初始化. 图片路径回答占位 PNG, 静态页面回答小的 HTML.
 */
public class ShopServer {
    /** 一个接口调用: 由参数和状态算出应答 */
    public interface Call {
        JsonObject answer(Req req);
    }

    /** 一次请求 */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final Session session;
        /** 原始正文和 Content-Type: multipart 上传的正文由接口自己读 */
        public byte[] body;
        public String contentType;

        Req(String path, Map<String, String> params, Session session) {
            this.path = path;
            this.params = params;
            this.session = session;
        }

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** 当前会话的会员, 未登录为 null */
        public JsonObject member() {
            return session == null || session.memberId == null ? null
                    : Store.get().find("members", "member_id", session.memberId);
        }
    }

    /** PHPSESSID 会话: 登录会员, 图片验证码, 短信验证码 */
    public static class Session {
        public final String id;
        public String memberId;
        public String captcha;
        public String random;
        public String smsPhone;
        public String smsCode;
        public boolean smsChecked;

        Session(String id) {
            this.id = id;
        }
    }

    private static ShopServer instance;
    private final HttpServer mServer;
    private final Map<String, Call> mCalls = new HashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();

    private ShopServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        MemberCalls.register(this);
        GoodsCalls.register(this);
        MessageCalls.register(this);
        MyCalls.register(this);
        WelfareCalls.register(this);
        HomeCalls.register(this);
        DiscoverCalls.register(this);
    }

    /** 启动(只启动一次), 并让本 JVM 的明文 http 经代理设置到达这里 */
    public static synchronized ShopServer start() {
        if (instance == null) {
            try {
                instance = new ShopServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.port()));
            log("listening on 127.0.0.1:" + instance.port());
        }
        return instance;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void on(String path, Call call) {
        mCalls.put(path, call);
    }

    public static void log(String line) {
        System.out.println("[shop-server] " + line);
    }

    /** 新会话 */
    public synchronized Session newSession() {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
        mSessions.put(s.id, s);
        return s;
    }

    public synchronized void endSession(Session s) {
        if (s != null) {
            mSessions.remove(s.id);
        }
    }

    public synchronized Session session(String id) {
        return id == null ? null : mSessions.get(id);
    }

    public static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", "01");
        o.addProperty("return_code", msg);
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", "00");
        o.addProperty("return_code", msg);
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(ex, 200, "image/png", Store.get().placeholder());
                return;
            }
            if (path.endsWith(".html")) {
                String page = Store.get().page(path);
                send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8",
                        (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.startsWith("/") ? path.substring(1) : path;
            Call call = mCalls.get(name);
            if (call == null) {
                log("no such call: " + name);
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = type != null && type.startsWith("multipart/") ? new HashMap<>()
                    : form(new String(body, StandardCharsets.UTF_8));
            if (ex.getRequestURI().getRawQuery() != null) {
                params.putAll(form(ex.getRequestURI().getRawQuery()));
            }
            Req req = new Req(name, params, session(cookie(ex.getRequestHeaders().getFirst("Cookie"))));
            req.body = body;
            req.contentType = type;
            JsonObject answer;
            synchronized (Store.get()) {
                answer = call.answer(req);
            }
            log(name + " " + params + " -> " + answer);
            send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error in " + path + ": " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && "PHPSESSID".equals(kv[0])) {
                return kv[1];
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
