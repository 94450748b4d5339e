/*
 * Tests the forgotten-password screen against the in-process shopserver, reading the image captcha
 * and SMS code that MemberCalls records. The first test fills in the form, waits for the screen to
 * accept the code, and then checks that the new password logs in while the old one is refused. The
 * second test walks through the input checks in the order the screen applies them, ending with a
 * wrong SMS code. open must run before the helpers, since they all use mActivity.
 */
package com.zenvelio.zenvelio.activity.login;

import android.widget.EditText;

import com.android.volley.toolbox.NetworkImageView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.MemberCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackPasswordActivityTest extends ShopTestCase {
    private BackPasswordActivity mActivity;

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        mActivity.findViewById(id).performClick();
    }

    private String toast() {
        // Returns null when no toast has shown, so a caller can wait for "no toast" after a reset.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private void open() {
        mActivity = Robolectric.buildActivity(BackPasswordActivity.class).setup().get();
        NetworkImageView captcha = mActivity.findViewById(R.id.back_password_iv_image_captcha);
        // Typing MemberCalls.lastCaptcha later depends on the screen having already requested a
        // captcha, and a non-null image URL shows that it has.
        waitFor(() -> captcha.getImageURL() != null);
    }

    @Test
    public void findsBackPasswordWithSmsCode() throws Exception {
        open();
        type(R.id.back_password_et_phone_number, PHONE);
        type(R.id.back_password_et_image_captcha, MemberCalls.lastCaptcha);
        // Cleared so the wait below detects the code sent for this request, not a code left over
        // from earlier.
        MemberCalls.lastSmsCode = null;
        tap(R.id.back_password_tv_get_captcha);
        waitFor(() -> MemberCalls.lastSmsCode != null && "验证码已发送".equals(toast()));

        EditText code = mActivity.findViewById(R.id.back_password_et_captcha);
        code.setText(MemberCalls.lastSmsCode);
        // Calling the focus listener with false mimics leaving the field.
        code.getOnFocusChangeListener().onFocusChange(code, false);
        type(R.id.back_password_et_set_new_password, "new12345");
        type(R.id.back_password_et_confirm_new_password, "new12345");
        // 校验短信验证码的应答到达前, 提交只提示验证码不正确
        waitFor(() -> {
            // Each attempt clears the toasts and submits again; the loop ends on the first submit
            // that raises no toast.
            ShadowToast.reset();
            tap(R.id.back_password_tv_accomplish);
            return toast() == null;
        });
        waitFor(() -> mActivity.isFinishing());
        // A login reply with flag "01" counts as success; the old password must now get the
        // wrong-password message.
        assertTrue(post("member/login", "phone_number", PHONE, "password", "new12345").contains("\"flag\":\"01\""));
        assertTrue(post("member/login", "phone_number", PHONE, "password", PASSWORD).contains("密码错误"));
    }

    @Test
    public void showsTheMistakesItChecks() {
        open();
        tap(R.id.back_password_tv_get_captcha);
        // The checks run in this order: empty phone, then phone format, then the missing image
        // captcha.
        assertEquals("请输入注册时的手机号", toast());
        type(R.id.back_password_et_phone_number, "12345");
        tap(R.id.back_password_tv_get_captcha);
        assertEquals("手机号格式不正确", toast());
        type(R.id.back_password_et_phone_number, PHONE);
        tap(R.id.back_password_tv_get_captcha);
        assertEquals("请输入图片验证码", toast());

        // 错误的短信验证码: 后台拒绝, 提交时提示验证码不正确
        type(R.id.back_password_et_image_captcha, MemberCalls.lastCaptcha);
        EditText code = mActivity.findViewById(R.id.back_password_et_captcha);
        code.setText("000000");
        code.getOnFocusChangeListener().onFocusChange(code, false);
        // The backend's rejection of the code first appears as its own toast; only the later
        // submit shows the screen's generic message.
        waitFor(() -> "短信验证码错误".equals(toast()));
        code.setText("000000");
        tap(R.id.back_password_tv_accomplish);
        assertEquals("验证码不正确", toast());
    }
}
