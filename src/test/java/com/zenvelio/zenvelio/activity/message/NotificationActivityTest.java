/*
 * Checks the notification list's paging, its detail screen and long-press delete against the
 * shopserver Store; the @Before method opens the list for each test through
 * MessageListTestCase.open.
 */
package com.zenvelio.zenvelio.activity.message;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.zenvelio.zenvelio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends MessageListTestCase {
    private NotificationActivity mActivity;

    @Before
    public void openList() throws Exception {
        mActivity = open(NotificationActivity.class, R.id.msg_notification_lv).get();
    }

    private String title(int i) {
        return text(row(mLv, i), R.id.item_notice_left_tv_title);
    }

    @Test
    public void pagesOnPullUpAndReloadsOnPullDown() throws Exception {
        assertEquals("门店营业时间调整", title(0));
        pull(mLv, false);
        // One pull-up adds the remaining notice, bringing the list to 6 rows.
        waitFor(() -> count(mLv) == 6);
        assertEquals("欢迎加入臻薇会员", title(5));
        pull(mLv, false);
        // A second pull-up finds nothing more, shows the no-more toast, and leaves the count at 6.
        waitFor(() -> "没有更多了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(6, count(mLv));

        // Adds a notice for member 1001 straight into the store's messages, with a larger
        // push_time; the test expects it first after the reload.
        Store.get().list("messages").add(JsonParser.parseString("{\"push_id\":\"5999\",\"member_id\":\"1001\",\"kind\":\"notify\","
                + "\"push_time\":\"1800000000\",\"name\":\"新通知\",\"push_message\":\"内容\"}"));
        pull(mLv, true);
        // A pull-down reloads only the first page, so the count goes back to 5 instead of keeping
        // the 6 rows that paging had loaded.
        waitFor(() -> count(mLv) == 5 && "新通知".equals(title(0)));
    }

    @Test
    public void tapOpensTheDetail() {
        tap(mLv, 1);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, next).setup().get();
        // The detail screen shows the title with a trailing colon.
        assertEquals("优惠券即将过期:", text(detail, R.id.activity_msg_notice_detail_tv_name));
        assertEquals("您有一张8折券将于本月底过期，请尽快使用。", text(detail, R.id.activity_msg_notice_detail_tv_content));
        // The detail screen shows the time down to minutes, in this format.
        assertEquals(date(1716940800L, "yyyy年MM月dd日 HH:mm"), text(detail, R.id.activity_msg_notice_detail_tv_time));
        assertEquals("Example Corp", text(detail, R.id.activity_msg_notice_detail_tv_company));
    }

    @Test
    public void longPressAndConfirmDeletes() {
        deleteRow(mLv, 0);
        // Deleting the first of five rows leaves four, and the next notice moves to the top.
        waitFor(() -> count(mLv) == 4);
        assertEquals("优惠券即将过期", title(0));
        assertNull(Store.get().find("messages", "push_id", "5006"));
    }
}
