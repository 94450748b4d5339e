/*
 * Runs the start-up path from the welcome screen. It checks that on a first start the guide is
 * shown once and then MainActivity with the home tab. It also checks that saved credentials
 * trigger an automatic login which registers the push alias on the server and fetches the unread
 * flags before main shows its red point. startApp lets the welcome screen's 2-second delay pass
 * and returns the intent that the welcome screen started.
 */
package com.zenvelio.zenvelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.fragment.HomeFragment;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends ShopTestCase {
    /** 打开启动页, 让它的 2 秒过去, 返回它打开的下一个界面 */
    private static Intent startApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Exactly 2000 ms is enough: the welcome screen has started the next screen and is
        // finishing by then, as the following assertion requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(welcome.isFinishing());
        // Could be null if the welcome screen started nothing, in which case the callers fail when
        // they read its component.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheHomeTab() {
        Intent next = startApp();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_tv_enter).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.txt_one).isSelected());
        // mFM is read directly, so the home fragment is checked by its container and not only by
        // the selected tab label.
        assertTrue(main.mFM.findFragmentById(R.id.ly_content) instanceof HomeFragment);

        // Runs the welcome screen again in the same test. Having passed the guide once is enough
        // for it to go straight to MainActivity.
        assertEquals(MainActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void autoLoginSendsThePushAliasAndFetchesTheUnreadFlags() {
        // The saved phone and password, together with is_first set to false, make the welcome
        // screen skip the guide and log in by itself.
        SPUtil.putString("PHONE_NUMBER", PHONE);
        SPUtil.putString("PASSWORD", PASSWORD);
        SPUtil.putBoolean("is_first", false);
        // This is the member's record object in the store. The wait below sees the alias that the
        // server adds to that record.
        JsonObject member = Store.get().find("members", "member_id", "1001");
        Intent next = startApp();
        // 替身后台里会员 1001 有未读的通知和促销
        waitFor(() -> App.isLogining && member.has("alias") && NotReadNewsManager.getInstance().hasNotReadNews());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_red_point).getVisibility());
    }
}
