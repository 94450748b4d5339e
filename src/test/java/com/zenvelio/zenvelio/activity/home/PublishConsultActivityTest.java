/*
 * Logs in, opens the consult form for goods 206, and checks that a blank question is refused with
 * a toast and leaves the screen open. It also checks the remaining-character count, and that a
 * real question is submitted, closes the screen, and then appears in the server's consult list for
 * that goods.
 */
package com.zenvelio.zenvelio.activity.home;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PublishConsultActivityTest extends ShopTestCase {
    @Test
    public void asksAQuestionThatTheGoodsListsThen() throws Exception {
        loginAs(PHONE, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishConsultActivity.class).putExtra("id", "206");
        PublishConsultActivity activity = Robolectric.buildActivity(PublishConsultActivity.class, intent).setup().get();
        EditText content = activity.findViewById(R.id.publish_consult_et_content);
        TextView submit = activity.findViewById(R.id.publish_consult_tv_submit);

        // Two spaces are refused just like empty input, so the content is evidently trimmed before
        // the check.
        content.setText("  ");
        submit.performClick();
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast().toString());
        assertFalse(activity.isFinishing());

        content.setText("有没有XXL码?");
        // The question is 8 characters long and 142 remain, so the limit is 150.
        assertEquals("142", ((TextView) activity.findViewById(R.id.publish_consult_tv_remain)).getText().toString());
        submit.performClick();
        // The screen finishes only after the server confirms the submission, so the wait runs
        // until the reply has been handled.
        waitFor(activity::isFinishing);
        assertEquals("提交成功,请耐心等待回复", ShadowToast.getTextOfLatestToast().toString());
        assertTrue(post("member/listAdvicePeerGoods", "goods_id", "206", "current_page", "1").contains("有没有XXL码?"));
    }
}
