/*
 * Checks that a pushed message of each kind makes the matching open list reload from its first
 * page with the new item on top. pushShows opens the screen through open, after which mLv holds
 * its list, and pushes the fields through MessageCalls.push. It then waits for the top row's text
 * and runs the activity through the rest of its lifecycle before the next kind.
 */
package com.zenvelio.zenvelio.receiver;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.message.ConsumeListActivity;
import com.zenvelio.zenvelio.activity.message.MessageListTestCase;
import com.zenvelio.zenvelio.activity.message.NotificationActivity;
import com.zenvelio.zenvelio.activity.message.PromotionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.MessageCalls;

import static org.junit.Assert.assertEquals;

public class JpushReceiverTest extends MessageListTestCase {

    /** 打开列表, 后台推一条该类消息, 列表从第一页重新加载, 新消息在最上面 */
    private void pushShows(Class<? extends Activity> screen, int listId, String kind, String fields, int textId, String shown)
            throws Exception {
        ActivityController<? extends Activity> c = open(screen, listId);
        // The row count before the push, used to check the count after the reload.
        int before = count(mLv);
        JsonObject f = JsonParser.parseString(fields).getAsJsonObject();
        MessageCalls.push(RuntimeEnvironment.getApplication(), "1001", kind, f);
        waitFor(() -> count(mLv) > 0 && text(row(mLv, 0), textId).equals(shown));
        // The first page holds at most five rows, so the count rises by one up to that cap: 3
        // becomes 4, and 5 stays 5.
        assertEquals(Math.min(before + 1, 5), count(mLv));
        c.pause().stop().destroy();
    }

    @Test
    public void aPushReloadsTheOpenListOfItsType() throws Exception {
        pushShows(NotificationActivity.class, R.id.msg_notification_lv, "notify",
                "{\"name\":\"到店提醒\",\"push_message\":\"您预约的试穿已准备好。\"}", R.id.item_notice_left_tv_title, "到店提醒");
        pushShows(PromotionActivity.class, R.id.msg_promotion_lv, "promotion",
                "{\"push_title\":\"周末特卖\",\"push_message\":\"全场7折。\",\"thumb_img\":\"http://api.shop.example/img/p.png\","
                        + "\"static_url\":\"http://www.shop.example/promotion/5101.html\"}", R.id.item_promotion_tv_title, "周末特卖");
        // A consume row shows the order id after an "订单号:" label, so the expected text is
        // "订单号:SO1".
        pushShows(ConsumeListActivity.class, R.id.msg_consume_list_lv, "order_list",
                "{\"order_id\":\"SO1\",\"order_time\":\"1717300000\",\"emp_name\":\"王芳\",\"has_child_order\":\"0\",\"goods_title\":\"文胸\","
                        + "\"goods_count\":\"1\",\"price\":\"100\",\"current_price\":\"100\",\"total_price\":\"100\"}",
                R.id.item_consume_list_left_tv_order_id, "订单号:SO1");
    }
}
