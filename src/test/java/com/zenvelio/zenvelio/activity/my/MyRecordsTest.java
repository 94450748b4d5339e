/*
 * Robolectric tests for three lists reached from the main screen's fifth tab: try-on records,
 * purchase records and goods consultations. Each test logs in, then open clicks the tab and a row,
 * checks which activity that click started, builds it from the captured intent and waits until its
 * list holds the expected rows. open stores the built screen in mScreen and openedGoods reads the
 * next intent that screen started, so openedGoods only works after open in the same test. Rows are
 * fetched with getView at positions from 1 upward, because position 0 is not a record.
 */
package com.zenvelio.zenvelio.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.MainActivity;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的 标签里的试穿记录, 购买记录, 我的咨询 */
public class MyRecordsTest extends ShopTestCase {
    /**
     * Screen built by the latest open call; openedGoods reads the intents it starts.
     */
    private Activity mScreen;

    /** 主页点"我的", 再点一行, 打开它启动的页面, 等列表有 n 行 */
    private ListView open(int rowId, Class<? extends Activity> screen, int listId, int n) {
        // setup drives the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_five).performClick();
        // Runs the work the tab click queued on the main looper, so the row with rowId is in the
        // view tree before it is clicked.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(rowId).performClick();
        // getNextStartedActivity consumes the intent, so a later call only sees activities started
        // after this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        mScreen = Robolectric.buildActivity(screen, intent).setup().get();
        ListView lv = ((PullToRefreshListView) mScreen.findViewById(listId)).getRefreshableView();
        // The adapter holds two entries besides the n records, so for n = 5 the wait ends when the
        // count reaches 7; waiting is needed because the list fills from an asynchronous request.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n + 2);
        return lv;
    }

    /**
     * Casts to TextView, so a wrong id or a non-text view fails the test with an exception.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 点击打开了哪件商品的详情 */
    private String openedGoods() {
        // Each call consumes one started intent, so each click that opens goods needs its own
        // call, made in click order.
        Intent intent = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    @Test
    public void tryOnRecordsListAndOpenTheGoods() throws Exception {
        loginAs(PHONE, PASSWORD);
        // The try-on screen's list uses the same view id as the purchase screen's list.
        ListView lv = open(R.id.fragment_my_ll_try_record, TryRecordActivity.class, R.id.buy_record_lv, 5);
        View first = lv.getAdapter().getView(1, null, lv);
        assertEquals("试穿时间:2024-06-01", text(first, R.id.item_try_record_tv_time));
        assertEquals("颜色:灰色;尺码:L", text(first, R.id.item_try_record_tv_color_size));
        // Position 1 is the first record, and it opens goods 211.
        lv.performItemClick(first, 1, 1);
        assertEquals("211", openedGoods());
    }

    @Test
    public void buyRecordsShowSingleAndChildOrdersWithTotals() throws Exception {
        loginAs(PHONE, PASSWORD);
        ListView lv = open(R.id.fragment_my_ll_buy_record, BuyRecordActivity.class, R.id.buy_record_lv, 3);
        ListAdapter rows = lv.getAdapter();
        // Row 1 is an order with a single goods line, shown inline and clickable.
        View single = rows.getView(1, null, lv);
        assertEquals("2件", text(single, R.id.item_buy_record_tv_total_count));
        assertEquals("￥298.00", text(single, R.id.item_buy_record_tv_total_money));
        single.findViewById(R.id.item_buy_record_ll_item).performClick();
        assertEquals("211", openedGoods());
        // Row 2 has several child orders: the inline goods line is hidden and a nested list of the
        // child orders is shown, while the totals cover all of them.
        View multi = rows.getView(2, null, lv);
        assertEquals(View.GONE, multi.findViewById(R.id.item_buy_record_ll_item).getVisibility());
        assertEquals("6件", text(multi, R.id.item_buy_record_tv_total_count));
        assertEquals("￥546.00", text(multi, R.id.item_buy_record_tv_total_money));
        ListView children = multi.findViewById(R.id.item_buy_record_lv_orders);
        assertEquals(3, children.getAdapter().getCount());
        // No view is passed, so the nested list's click handling must work from the position
        // alone; position 1 there opens goods 206.
        children.performItemClick(null, 1, 1);
        assertEquals("206", openedGoods());
    }

    @Test
    public void consultsShowQuestionsWithRepliesGroupedByGoods() throws Exception {
        // 会员 1002 在商品 201 下已有一个答复过的问题, 再问一个
        loginAs("13900000002", "qwe12345");
        // The question is posted before the screen opens, so the first load already returns both
        // questions and open waits for 2 rows, newest first.
        post("member/takeGoodsAdvice", "goods_id", "201", "shop_id", "0", "advice_content", "有没有大一码的?");
        ListView lv = open(R.id.fragment_my_ll_buy_consult, BuyConsultActivity.class, R.id.activity_buy_consult_lv, 2);
        ListAdapter rows = lv.getAdapter();
        View newest = rows.getView(1, null, lv);
        View older = rows.getView(2, null, lv);
        assertEquals("无钢圈蕾丝文胸", text(newest, R.id.item_buy_consult_activity_ll_top_tv_title));
        assertEquals(View.GONE, newest.findViewById(R.id.item_buy_consult_activity_answer_rl).getVisibility());
        // The older question is for the same goods as the row above it, so its goods header is
        // hidden and only the first row of each goods group shows a title.
        assertEquals(View.GONE, older.findViewById(R.id.item_buy_consult_activity_ll_top).getVisibility());
        // trim removes whitespace around the reply text before comparing.
        assertEquals("无钢圈设计, 不会勒。", text(older, R.id.item_buy_consult_activity_answer_tv_content).trim());
        newest.findViewById(R.id.item_buy_consult_activity_ll_top_click).performClick();
        assertEquals("201", openedGoods());
    }
}
