/*
 * Base for all the shop tests. It starts the shop test server once per test class. Before every
 * test it swaps in a fresh Volley queue, resets the server's store to its seed data, and clears
 * the login, unread and filter state that App and NotReadNewsManager keep in static fields.
 * Subclasses use post and loginAs to talk to the server directly, and waitFor to pump the main
 * looper until asynchronous Volley replies have been delivered.
 */
package com.zenvelio.zenvelio;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.zenvelio.zenvelio.bean.LoginBean;
import com.zenvelio.zenvelio.manager.VolleyRequestManager;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 所有测试的基类: 启动一次替身后台(经代理设置到达), 每个测试前回到种子数据、未登录、无未读和无筛选条件的状态.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
    /** 种子会员 */
    protected static final String PHONE = "13800000001";
    /**
     * Password of the seeded member with phone number PHONE. Tests pass both to loginAs, and the
     * welcome test saves them for auto-login.
     */
    protected static final String PASSWORD = "abc12345";

    /**
     * Runs once per subclass before any of its tests. Whether a second start is harmless is up to
     * ShopServer.start.
     */
    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @Before
    public void resetState() throws Exception {
        // The queue is replaced before the store is reset and the flags cleared, so that no reply
        // to an older request is routed into the fresh state.
        newRequestQueue();
        Store.get().reset();
        // These are static fields and would otherwise carry one test's login and change flags into
        // the next test.
        App.loginBean = null;
        App.isLogining = false;
        App.clearChoiceConditionParams();
        App.hasLogOut = false;
        App.hasChangeInfo = false;
        App.saveNotLogin = false;
        App.hasGoodsDataChange = false;
        App.discoverChangeBeautyData = false;
        App.beautyChangeBeautyData = false;
        NotReadNewsManager m = NotReadNewsManager.getInstance();
        // The chained assignment clears all three unread flags, so hasNotReadNews starts out false
        // in every test.
        m.hasNotificationNotRead = m.hasPromotionNotRead = m.hasConsumeNotRead = false;
    }

    /**
     * Volley 的队列是静态的, 上一个测试结束时还没交付的请求会一直占着同一 URL, 让后来的同 URL 请求永远等待:
     * 每个测试换一个新队列(建在本测试的 App 上).
     */
    private static void newRequestQueue() throws Exception {
        // The fields are private statics, so they are reached by reflection. Renaming any of them
        // in VolleyRequestManager makes this throw NoSuchFieldException in every test.
        Field queue = VolleyRequestManager.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        // The old queue is stopped before it is dropped, so its dispatchers no longer hold
        // requests that would block later requests to the same URL.
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        // Setting the instance, the queue and the image loader to null together means the
        // manager's next use rebuilds all three from scratch, not just some of them.
        for (String name : new String[]{"instance", "mQueue", "mImageLoader"}) {
            Field f = VolleyRequestManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** 让主线程处理 Volley 的应答, 直到条件成立(最多 10 秒) */
    protected static void waitFor(BooleanSupplier condition) {
        // The 10-second deadline is measured in wall-clock time, because Volley's network threads
        // run in real time while the main looper only advances when it is idled.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs whatever Volley has posted to the main thread, such as response
            // callbacks, before the condition is tested. The condition is therefore checked again
            // after each delivery.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when the condition is still false after the deadline, so a test fails here
        // instead of hanging.
        fail("condition not met in 10 s");
    }

    /** 直接向替身后台发一个表单 POST, 返回应答正文 */
    protected static String post(String path, String... keyValues) throws Exception {
        // The path is appended to the server's base address. The connection reaches the test
        // server through the proxy settings.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // When logged in, the session id from the stored LoginBean is sent as the PHPSESSID
        // cookie, so the server answers as that member. loginAs sets both of the fields used here.
        if (App.isLogining) {
            c.setRequestProperty("Cookie", "PHPSESSID=" + App.loginBean.getSession_id());
        }
        StringBuilder body = new StringBuilder();
        // The arguments are read as key, value pairs. Values are URL-encoded and keys are not. For
        // example, ("a", "x y", "b", "1") gives a=x+y&b=1. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException when the server answers with an error status, so a
        // failed call surfaces as an exception from post.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** 以会员身份登录, 与 LoginActivity 登录成功后的状态相同 */
    protected static void loginAs(String phone, String password) throws Exception {
        // The login reply is parsed straight into LoginBean. Its session id is what post later
        // sends as the cookie.
        String answer = post("member/login", "phone_number", phone, "password", password);
        App.loginBean = new Gson().fromJson(answer, LoginBean.class);
        App.isLogining = true;
    }
}
