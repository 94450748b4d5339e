/*
 * Starts from the main screen's "my" tab and opens login through the Intent that tab starts for a
 * result. It tries an empty phone, a short phone and a wrong password, then logs in with the right
 * one. It then hands RESULT_OK back to the main screen, which should show the member's name,
 * gender and birthday.
 */
package com.zenvelio.zenvelio.activity.login;

import android.os.Looper;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ShopTestCase {
    private LoginActivity mLogin;

    /**
     * Fills both fields and taps submit; each call overwrites whatever the previous call typed.
     */
    private void logIn(String phone, String password) {
        ((EditText) mLogin.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) mLogin.findViewById(R.id.login_et_password)).setText(password);
        mLogin.findViewById(R.id.login_tv_accomplish).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void logsInFromTheMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_five).performClick();
        // Idles the main looper so that work posted by the tab click runs before
        // fragment_my_tv_login is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_my_tv_login).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        mLogin = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();

        logIn("", PASSWORD);
        // The phone checks answer straight away, so those toasts are asserted directly; the wrong
        // password needs the server's reply, so that toast is waited for.
        assertEquals("请输入注册时的手机号", ShadowToast.getTextOfLatestToast());
        logIn("1380000", PASSWORD);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        logIn(PHONE, "wrong123");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(PHONE, PASSWORD);
        waitFor(() -> mLogin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mLogin).getResultCode());

        // The result carries no data, so the main screen has to refresh the profile on the result
        // code alone.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals("林小薇", text(main, R.id.fragment_my_tv_username));
        assertEquals("女", text(main, R.id.fragment_my_tv_gender));
        assertEquals("1990-05-20", text(main, R.id.fragment_my_tv_birthday));
    }
}
