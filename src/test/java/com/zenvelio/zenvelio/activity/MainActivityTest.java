/*
 * Drives MainActivity under Robolectric against the shop test server. Tests cover switching tabs,
 * exiting with a double back press, the red points for unread messages and how pushes affect them,
 * and which rows of the My tab need a login. openTab, shown and opens work on the current mMain.
 * visit sends the main screen to the background, runs another screen and optionally delivers a
 * push while that screen is open, then brings main back. Each test builds its own MainActivity,
 * and any login must come before the rows are clicked.
 */
package com.zenvelio.zenvelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.message.ConsumeListActivity;
import com.zenvelio.zenvelio.activity.message.NotificationActivity;
import com.zenvelio.zenvelio.activity.message.PromotionActivity;
import com.zenvelio.zenvelio.activity.my.BuyConsultActivity;
import com.zenvelio.zenvelio.activity.my.BuyRecordActivity;
import com.zenvelio.zenvelio.activity.my.PersonDataActivity;
import com.zenvelio.zenvelio.activity.my.SmartProductActivity;
import com.zenvelio.zenvelio.activity.my.TryRecordActivity;
import com.zenvelio.zenvelio.activity.my.heart_rate.HeartRateRecordActivity;
import com.zenvelio.zenvelio.activity.my.score.MyScoreActivity;
import com.zenvelio.zenvelio.activity.my.setting.SettingActivity;
import com.zenvelio.zenvelio.activity.my.welfare.PrivalegeWelfareActivity;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.MessageCalls;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ShopTestCase {
    /**
     * Set by every test before the helpers are used, because all of them look up views on it.
     */
    private MainActivity mMain;

    /**
     * Idling after the click lets the fragment transaction that the tab triggers be committed
     * before any view is looked up.
     */
    private void openTab(int tab) {
        mMain.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The null check covers views in fragments that have not been added yet. isShown also returns
     * false while the fragment holding the view is hidden.
     */
    private boolean shown(int id) {
        return mMain.findViewById(id) != null && mMain.findViewById(id).isShown();
    }

    /** 点一下, 返回打开的界面名 */
    private String opens(int id) {
        // Reading the next started activity also removes it from the record, so each call reports
        // only what its own click started. It returns null when the click started nothing, for
        // example when a login is needed.
        mMain.findViewById(id).performClick();
        Intent next = shadowOf(mMain).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachTabShowsItsPageAndBackTwiceLeaves() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(R.id.home_tv_one));
        openTab(R.id.txt_two);
        assertTrue(shown(R.id.fragment_discover_lv_content));
        assertFalse(shown(R.id.home_tv_one));
        openTab(R.id.txt_three);
        assertTrue(shown(R.id.save_tv_one));
        openTab(R.id.txt_four);
        assertTrue(shown(R.id.fragment_msg_ll_notice));
        openTab(R.id.txt_five);
        assertTrue(shown(R.id.fragment_my_ll_setting));
        assertTrue(mMain.findViewById(R.id.txt_five).isSelected());

        // The same ACTION_DOWN event is sent twice. The first press only shows the toast and
        // leaves the activity running, and the second press finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        mMain.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出系统", ShadowToast.getTextOfLatestToast());
        assertFalse(mMain.isFinishing());
        mMain.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void messagesTabShowsTheUnreadAndAPushMarksItsEntry() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Marks every order_list message in the seed data as read, so that only notifications and
        // promotions start out unread and the consume red point starts hidden.
        Store.get().list("messages").forEach(m -> {
            if ("order_list".equals(Store.s(m.getAsJsonObject(), "kind"))) {
                m.getAsJsonObject().addProperty("read", "1");
            }
        });
        NotReadNewsManager.getInstance().getNotReadNews();
        // The unread fetch replies asynchronously. Main is built only once the flags are set, so
        // its red point reflects them as soon as it is created.
        waitFor(() -> NotReadNewsManager.getInstance().hasNotReadNews());
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(R.id.main_red_point));
        openTab(R.id.txt_four);
        // 替身后台: 通知和促销有未读, 消费已读
        assertTrue(shown(R.id.message_notify_red_point));
        assertTrue(shown(R.id.message_promote_red_point));
        assertFalse(shown(R.id.message_consume_red_point));
        assertEquals(NotificationActivity.class.getName(), opens(R.id.fragment_msg_ll_notice));
        assertEquals(PromotionActivity.class.getName(), opens(R.id.fragment_msg_ll_promotion));
        assertEquals(ConsumeListActivity.class.getName(), opens(R.id.fragment_msg_ll_consume_list));

        JsonObject order = new JsonObject();
        order.addProperty("order_id", "SO9");
        // Pushes an order message for member 1001 while the messages tab is showing. Idling
        // delivers the broadcast, which lights the consume point and the main point together.
        MessageCalls.push(RuntimeEnvironment.getApplication(), "1001", "order_list", order);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.message_consume_red_point));
        assertTrue(shown(R.id.main_red_point));
    }

    /** 点 id 打开 screen(主界面退到后台), 等 loaded, 期间后台推送一条 push 类的消息(null 不推), 再返回主界面 */
    private <A extends Activity> void visit(ActivityController<MainActivity> main, int id, Class<A> screen,
            BooleanSupplier loaded, String push) {
        mMain.findViewById(id).performClick();
        Intent next = shadowOf(mMain).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Pausing and stopping main puts it in the background the way a real start of another
        // screen would, so pushes that arrive meanwhile must be picked up when it resumes.
        main.pause().stop();
        ActivityController<A> other = Robolectric.buildActivity(screen, next).setup();
        waitFor(loaded);
        if (push != null) {
            // A promotion-shaped payload with title, message, thumbnail and static page fields.
            // Only the kind passed as push decides which unread flag it sets.
            JsonObject f = JsonParser.parseString("{\"push_title\":\"周末特卖\",\"push_message\":\"全场7折。\","
                    + "\"thumb_img\":\"http://api.shop.example/img/p.png\",\"static_url\":\"http://www.shop.example/promotion/5101.html\"}")
                    .getAsJsonObject();
            MessageCalls.push(RuntimeEnvironment.getApplication(), "1001", push, f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The other screen is destroyed before main restarts, so main's resume runs last and
        // refreshes its red points from the latest flags.
        other.pause().stop().destroy();
        main.restart().resume();
    }

    @Test
    public void aPushWhileAwayLightsTheRedPointsUntilItsListIsRead() throws Exception {
        loginAs(PHONE, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = main.get();
        openTab(R.id.txt_five);
        // Settings needs nothing to load, hence the condition that is always true. The promotion
        // push arrives while main is stopped.
        visit(main, R.id.fragment_my_ll_setting, SettingActivity.class, () -> true, "promotion");
        assertTrue(shown(R.id.main_red_point));
        openTab(R.id.txt_four);
        assertTrue(shown(R.id.message_promote_red_point));
        assertFalse(shown(R.id.message_notify_red_point));

        NotReadNewsManager m = NotReadNewsManager.getInstance();
        // Opening the promotion list clears hasPromotionNotRead, and the visit waits for that.
        // Back on main, both the tab point and the main point are hidden because nothing else is
        // unread.
        visit(main, R.id.fragment_msg_ll_promotion, PromotionActivity.class, () -> !m.hasPromotionNotRead, null);
        assertFalse(shown(R.id.message_promote_red_point));
        assertFalse(shown(R.id.main_red_point));

        // 通知列表开着时来了促销推送: 列表拦下广播, 回到消息标签促销仍亮
        visit(main, R.id.fragment_msg_ll_notice, NotificationActivity.class, () -> !m.hasNotificationNotRead, "promotion");
        assertTrue(shown(R.id.message_promote_red_point));
        assertTrue(shown(R.id.main_red_point));
    }

    @Test
    public void myTabRowsOpenTheirScreensOrAskForALogin() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab(R.id.txt_five);
        // This order is paired index by index with screens further down. Reordering one array
        // without the other breaks the second loop.
        int[] needLogin = {R.id.fragment_my_ll_try_record, R.id.fragment_my_ll_buy_record, R.id.fragment_my_ll_size_assistant,
                R.id.fragment_my_ll_buy_consult, R.id.fragment_my_ll_my_integral, R.id.fragment_my_ll_welfare};
        for (int row : needLogin) {
            // The toast record is reset before each row, so the assertion proves that this row
            // produced the login prompt and not an earlier row.
            ShadowToast.reset();
            assertEquals(null, opens(row));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(SmartProductActivity.class.getName(), opens(R.id.fragment_my_ll_smart_product));
        assertEquals(SettingActivity.class.getName(), opens(R.id.fragment_my_ll_setting));

        // Logging in on the same open activity is enough. The rows evidently check the login state
        // when they are clicked, not when they are built.
        loginAs(PHONE, PASSWORD);
        Class<?>[] screens = {TryRecordActivity.class, BuyRecordActivity.class, HeartRateRecordActivity.class,
                BuyConsultActivity.class, MyScoreActivity.class, PrivalegeWelfareActivity.class};
        for (int i = 0; i < needLogin.length; i++) {
            assertEquals(screens[i].getName(), opens(needLogin[i]));
        }
        // The head photo is not in needLogin and is checked only after login.
        assertEquals(PersonDataActivity.class.getName(), opens(R.id.fragment_my_iv_head_photo));
    }
}
