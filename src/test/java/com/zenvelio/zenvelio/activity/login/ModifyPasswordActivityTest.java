/*
 * Checks the phone checks behind the get-captcha button on the modify-password screen, and that
 * the back button finishes the screen.
 */
package com.zenvelio.zenvelio.activity.login;

import android.widget.EditText;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModifyPasswordActivityTest extends ShopTestCase {
    @Test
    public void getCaptchaChecksThePhoneAndBackCloses() {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        activity.findViewById(R.id.modify_password_tv_get_captcha).performClick();
        // Asserts how many toasts have shown, not their text: two after one tap with an empty
        // phone field.
        assertEquals(2, ShadowToast.shownToastCount());
        ((EditText) activity.findViewById(R.id.modify_password_et_phone_number)).setText("1380000");
        activity.findViewById(R.id.modify_password_tv_get_captcha).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.modify_password_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
