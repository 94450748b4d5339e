/*
 * Reaches registration through the login screen's register link and then walks the form's checks:
 * an empty phone, a bad phone format, a wrong SMS code, a short password and mismatched passwords.
 * It uses the captcha and SMS code that shopserver's MemberCalls records. It also sets a birthday
 * through the date dialog and follows the agreement link. Finally it registers and checks the
 * app's login state, the stored member row, and a fresh login with the new password.
 */
package com.zenvelio.zenvelio.activity.login;

import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.MainActivity;
import com.zenvelio.zenvelio.activity.home.GoodRecommendDetailActivity;
import com.zenvelio.zenvelio.common.URLConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.MemberCalls;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends ShopTestCase {
    /**
     * The number for the new member; the store lookup and the login at the end both use it.
     */
    private static final String NEW_PHONE = "13700000009";
    private RegisterActivity mActivity;

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        mActivity.findViewById(id).performClick();
    }

    private String toast() {
        // String.valueOf turns a missing toast into the text "null", so the equals checks simply
        // fail instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** 离开短信验证码输入框: 应用把验证码交给后台校验 */
    private void leaveCode(String code) {
        EditText et = mActivity.findViewById(R.id.register_et_captcha);
        et.setText(code);
        et.getOnFocusChangeListener().onFocusChange(et, false);
    }

    @Test
    public void registersANewMemberFromTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_register).performClick();
        mActivity = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        NetworkImageView captcha = mActivity.findViewById(R.id.register_iv_image_captcha);
        waitFor(() -> captcha.getImageURL() != null);

        // Submitting an empty form first reports the missing phone.
        tap(R.id.register_tv_accomplish);
        assertEquals("请输入手机号", toast());
        type(R.id.register_et_phone_number, "1370000");
        tap(R.id.register_tv_get_captcha);
        assertEquals("手机号格式不正确", toast());
        type(R.id.register_et_phone_number, NEW_PHONE);
        type(R.id.register_et_image_captcha, MemberCalls.lastCaptcha);
        tap(R.id.register_tv_get_captcha);
        waitFor(() -> "验证码已发送".equals(toast()));

        leaveCode("000000");
        waitFor(() -> "短信验证码错误".equals(toast()));
        type(R.id.register_et_captcha, "000000");
        tap(R.id.register_tv_accomplish);
        assertEquals("验证码不正确", toast());
        // Leaves the field with the real code this time, so the later submits can get past the
        // code check.
        leaveCode(MemberCalls.lastSmsCode);
        type(R.id.register_et_password, "abc");
        type(R.id.register_et_confirm_password, "abc");
        // Submits repeatedly until the length message appears, since earlier submits can still
        // show a different toast.
        waitFor(() -> {
            tap(R.id.register_tv_accomplish);
            return "密码为6-16位字母和数字".equals(toast());
        });
        type(R.id.register_et_password, "pass1234");
        type(R.id.register_et_confirm_password, "pass12345");
        tap(R.id.register_tv_accomplish);
        assertEquals("两次输入的密码不一致", toast());

        // 生日
        tap(R.id.register_tv_birthday);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((DatePicker) shadowOf(picker).getView()).updateDate(1995, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the date chosen with the positive button reaches the birthday text
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995-3-8", ((TextView) mActivity.findViewById(R.id.register_tv_birthday)).getText().toString());

        // 用户协议
        tap(R.id.register_tv_protocol);
        Intent agreement = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GoodRecommendDetailActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens in GoodRecommendDetailActivity, with the page given as the
        // static_url extra.
        assertEquals(URLConstant.USER_PROTOCOL, agreement.getStringExtra("static_url"));

        type(R.id.register_et_confirm_password, "pass1234");
        tap(R.id.register_tv_accomplish);
        // Registration finishes only after the server replies, so the test waits for some activity
        // to be started and then checks that it is MainActivity.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.isLogining);
        assertEquals(NEW_PHONE, App.loginBean.getPhone_number());
        // The member row stores the birthday in the same unpadded form the screen shows.
        assertEquals("1995-3-8", Store.s(Store.get().find("members", "phone_number", NEW_PHONE), "birthday"));
        assertTrue(post("member/login", "phone_number", NEW_PHONE, "password", "pass1234").contains("\"flag\":\"01\""));
    }
}
