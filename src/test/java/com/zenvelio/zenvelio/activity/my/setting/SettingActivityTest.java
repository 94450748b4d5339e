/*
 * Two settings tests. The first logs in, stores saved credentials and writes a cache file, then
 * checks that clearing the cache empties it, that the usage rules and about pages load bundled
 * HTML assets, that feedback opens its screen, and that logout clears the login flag, the saved
 * credentials and the server session. The second checks that feedback needs text, counts the
 * characters left, and that a submitted message is stored with the member id. confirm clicks the
 * positive button of the latest dialog and then idles the looper so the confirmed work runs.
 */
package com.zenvelio.zenvelio.activity.my.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ShopTestCase {
    @Test
    public void cacheClearsPagesOpenAndLogoutEndsTheSession() throws Exception {
        loginAs(PHONE, PASSWORD);
        // The session id is kept so the server side can be checked after logout.
        String session = App.loginBean.getSession_id();
        SPUtil.putString("PHONE_NUMBER", PHONE);
        SPUtil.putString("PASSWORD", PASSWORD);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes is enough for the cache size to be shown in KB.
            out.write(new byte[4096]);
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.activity_my_setting_tv_cache);
        assertTrue(size.getText().toString().endsWith("KB"));
        activity.findViewById(R.id.activity_my_setting_rl_clear_cache).performClick();
        confirm();
        assertEquals("0.0B", size.getText().toString());
        assertFalse(cached.exists());

        assertPage(activity, R.id.activity_my_setting_rl_use_norm, UseNormActivity.class,
                R.id.activity_my_setting_use_norm_wv, "html/use_norm.html");
        assertPage(activity, R.id.activity_my_setting_rl_about_us, AboutUsActivity.class,
                R.id.activity_my_setting_about_wv, "html/about.html");
        activity.findViewById(R.id.activity_my_setting_rl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.activity_my_setting_tv_exit).performClick();
        confirm();
        waitFor(activity::isFinishing);
        assertFalse(App.isLogining);
        assertNull(SPUtil.getString("PHONE_NUMBER"));
        assertNull(SPUtil.getString("PASSWORD"));
        // After logout the server no longer holds the session.
        assertNull(ShopServer.start().session(session));
    }

    @Test
    public void feedbackNeedsTextAndIsStored() throws Exception {
        loginAs(PHONE, PASSWORD);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.activity_my_setting_feedback_tv_submit).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.activity_my_setting_feedback_et_content)).setText("希望多些新款");
        // Six characters typed leave 144, which matches a 150-character limit.
        assertEquals("144", ((TextView) activity.findViewById(R.id.activity_my_setting_feedback_tv_remain)).getText().toString());
        activity.findViewById(R.id.activity_my_setting_feedback_tv_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        // The store is read under its monitor; the last entry is the newest feedback.
        synchronized (Store.get()) {
            JsonArray all = Store.get().list("feedbacks");
            assertEquals("希望多些新款", Store.s(all.get(all.size() - 1).getAsJsonObject(), "content"));
            assertEquals(App.loginBean.getMember_id(), Store.s(all.get(all.size() - 1).getAsJsonObject(), "member_id"));
        }
    }

    /** 点开一页: 打开对应界面, 网页载入随应用发布的 asset */
    private static void assertPage(SettingActivity activity, int row, Class<? extends Activity> screen, int webView,
                                   String asset) throws Exception {
        activity.findViewById(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        WebView wv = Robolectric.buildActivity(screen, intent).setup().get().findViewById(webView);
        // The shadow WebView records the last URL loaded, which points to the packaged asset.
        assertEquals("file:///android_asset/" + asset, shadowOf(wv).getLastLoadedUrl());
        // open throws if the asset is not packaged, so this also checks the file exists.
        activity.getAssets().open(asset).close();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
