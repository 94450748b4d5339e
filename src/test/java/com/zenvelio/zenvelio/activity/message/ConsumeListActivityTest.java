/*
 * Opens the consumption message list as the seeded member and checks how rows are formatted. It
 * checks the detail screen a tap opens, for an order with one goods item and for one with child
 * orders, and it checks deletion by long press. The @Before method opens the list for each test
 * through MessageListTestCase.open, which also sets mLv.
 */
package com.zenvelio.zenvelio.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ConsumeListActivityTest extends MessageListTestCase {
    private ConsumeListActivity mActivity;

    @Before
    public void openList() throws Exception {
        mActivity = open(ConsumeListActivity.class, R.id.msg_consume_list_lv).get();
    }

    /**
     * Taps row i and builds the detail screen from the Intent that the list started.
     */
    private ConsumeListDetailActivity detail(int i) {
        tap(mLv, i);
        return Robolectric.buildActivity(ConsumeListDetailActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listShowsOrderIdTimesAndGuide() {
        View row = row(mLv, 0);
        // The expected dates come from date(), in the default time zone; the push time uses dashes
        // while the order time uses slashes.
        assertEquals(date(1717203600L, "yyyy-MM-dd"), text(row, R.id.item_consume_list_left_tv_push_time));
        assertEquals("订单号:SO202406010001", text(row, R.id.item_consume_list_left_tv_order_id));
        assertEquals("下单时间:" + date(1717200000L, "yyyy/MM/dd"), text(row, R.id.item_consume_list_left_tv_order_time));
        assertEquals("导购:王芳", text(row, R.id.item_consume_list_left_tv_name));
        // 没有导购姓名时显示导购电话
        assertEquals("导购:13700000012", text(row(mLv, 1), R.id.item_consume_list_left_tv_name));
    }

    @Test
    public void tapOpensTheDetailOfOneGoodsOrAllChildOrders() {
        ConsumeListDetailActivity one = detail(0);
        assertEquals("订单号:SO202406010001", text(one, R.id.activity_msg_consume_list_detail_tv_id));
        assertEquals("下单时间:" + date(1717200000L, "yyyy-MM-dd"), text(one, R.id.activity_msg_consume_list_detail_tv_time));
        assertEquals("导购:王芳", text(one, R.id.activity_msg_consume_list_detail_tv_guide));
        assertEquals("蕾丝聚拢文胸", text(one, R.id.activity_msg_consume_list_detail_tv_product_name));
        assertEquals("1", text(one, R.id.activity_msg_consume_list_detail_tv_count));
        assertEquals("299", text(one, R.id.activity_msg_consume_list_detail_tv_price));
        // The discount is shown with one decimal place, and the money with two.
        assertEquals("8.0", text(one, R.id.activity_msg_consume_list_detail_tv_discount));
        assertEquals("239.00", text(one, R.id.activity_msg_consume_list_detail_tv_money));
        assertEquals("￥239.00", text(one, R.id.activity_msg_consume_list_detail_tv_sum));

        ConsumeListDetailActivity many = detail(1);
        // For an order with child orders, the single-order block is hidden and the orders
        // container holds three children: a header row plus two orders, hence getChildAt(r + 1).
        assertEquals(View.GONE, many.findViewById(R.id.activity_msg_consume_list_detail_order).getVisibility());
        LinearLayout orders = many.findViewById(R.id.activity_msg_consume_list_detail_orders);
        assertEquals(3, orders.getChildCount());
        String[][] rows = {{"无钢圈舒适文胸", "2", "199", "8.0", "318.00"}, {"纯棉三角内裤", "3", "59", "10.0", "177.00"}};
        for (int r = 0; r < 2; r++) {
            LinearLayout row = (LinearLayout) orders.getChildAt(r + 1);
            // Columns in order: name, count, price, discount, money.
            for (int c = 0; c < 5; c++) {
                assertEquals(rows[r][c], ((TextView) row.getChildAt(c)).getText().toString());
            }
        }
        // The total is the sum of the rows' money: 318.00 + 177.00 = 495.00.
        assertEquals("￥495.00", text(many, R.id.activity_msg_consume_list_detail_tv_sum));
    }

    @Test
    public void longPressAndConfirmDeletes() {
        deleteRow(mLv, 1);
        // Deleting row 1 of three leaves two rows, and the former third row moves up to index 1.
        waitFor(() -> count(mLv) == 2);
        assertEquals("订单号:SO202405030003", text(row(mLv, 1), R.id.item_consume_list_left_tv_order_id));
        // The delete must also reach the backing store, not just the adapter.
        assertNull(Store.get().find("messages", "push_id", "5202"));
    }
}
