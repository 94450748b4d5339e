/*
 * Tests for the heart rate record list and its detail screen. Before each test the member logs in,
 * the screen is built and the test waits for 5 records. The list shows a shop name only on the
 * first row of each shop's group, colours each BPM value, filters by a date range with checks on
 * the chosen dates, and opens a detail screen per record. rows counts records without header and
 * footer, row and title read the laid-out child views after idling the looper, and pick sets a
 * date relative to today in the date dialog.
 */
package com.zenvelio.zenvelio.activity.my.heart_rate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HeartRateRecordActivityTest extends ShopTestCase {
    private HeartRateRecordActivity mActivity;
    /**
     * The inner ListView of the pull-to-refresh widget; header and footer rows are part of its
     * adapter.
     */
    private ListView mList;

    @Before
    public void openRecords() throws Exception {
        loginAs(PHONE, PASSWORD);
        mActivity = Robolectric.buildActivity(HeartRateRecordActivity.class).setup().get();
        mList = ((PullToRefreshListView) mActivity.findViewById(R.id.heart_rate_record_lv)).getRefreshableView();
        waitFor(() -> rows() == 5);
    }

    @Test
    public void groupsRecordsUnderTheirShopWithColouredBpm() {
        // 万达店: 1, 5, 12 天前; 国贸店: 3, 8 天前
        String[] titles = {"薇尔内衣(万达店)", null, null, "柔丝坊(国贸店)", null};
        // Values are shown as three digits, 72 as 072.
        String[] bpm = {"072", "055", "095", "105", "080"};
        // Expected text colours in row order; 080 shares the colour of 072, and 105 that of 095.
        int[] colours = {0xFF24B86A, 0xFFEE9A2E, 0xFFEF3434, 0xFFEF3434, 0xFF24B86A};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], title(i));
            TextView value = row(i).findViewById(R.id.item_heart_rate_record_tv_value);
            assertEquals(bpm[i], value.getText().toString());
            assertEquals(colours[i], value.getCurrentTextColor());
        }
    }

    @Test
    public void searchChecksTheDatesAndShowsOnlyTheRange() {
        mActivity.findViewById(R.id.heart_rate_record_tv_search).performClick();
        // Search with no dates gives a start-date toast first, then an end-date toast once the
        // start is set.
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        pick(R.id.heart_rate_record_tv_1, 4);
        mActivity.findViewById(R.id.heart_rate_record_tv_search).performClick();
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        pick(R.id.heart_rate_record_tv_2, 9);
        mActivity.findViewById(R.id.heart_rate_record_tv_search).performClick();
        // An end date 9 days ago before a start date 4 days ago is rejected.
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        // The range is now 4 days ago up to today, which keeps the records from 1 and 3 days ago,
        // one per shop, so both rows show a shop title.
        pick(R.id.heart_rate_record_tv_2, 0);
        mActivity.findViewById(R.id.heart_rate_record_tv_search).performClick();
        waitFor(() -> rows() == 2);
        assertEquals("薇尔内衣(万达店)", title(0));
        assertEquals("柔丝坊(国贸店)", title(1));
        assertEquals("105", ((TextView) row(1).findViewById(R.id.item_heart_rate_record_tv_value)).getText().toString());
    }

    @Test
    public void shopTitlesStartAfreshWhenTheListIsReloaded() {
        // 首次 5 条的标题在第 0, 3 行; 9 天内 4 条: 万达店 2 条, 国贸店 2 条
        pick(R.id.heart_rate_record_tv_1, 9);
        pick(R.id.heart_rate_record_tv_2, 0);
        mActivity.findViewById(R.id.heart_rate_record_tv_search).performClick();
        // From 9 days ago to today the records from 1, 3, 5 and 8 days ago remain, 2 per shop, so
        // titles must be placed from the new rows alone.
        waitFor(() -> rows() == 4);
        assertEquals("薇尔内衣(万达店)", title(0));
        assertNull(title(1));
        assertEquals("柔丝坊(国贸店)", title(2));
        assertNull(title(3));
    }

    @Test
    public void tapOpensTheDetail() {
        // Row 3 is the first record of the second shop; its record id is 5002 and its value 105.
        row(3).findViewById(R.id.item_heart_rate_record_ll).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("5002", intent.getStringExtra("record_id"));
        HeartRateDetailActivity detail = Robolectric.buildActivity(HeartRateDetailActivity.class, intent).setup().get();
        TextView bpm = detail.findViewById(R.id.heart_rate_detail_tv_bpm);
        // The detail loads asynchronously, so the BPM text is awaited before anything is checked.
        waitFor(() -> bpm.getText().length() > 0);
        assertEquals("105", bpm.getText().toString());
        // For 105 the second status view is hidden and the third is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.heart_rate_detail_status_two).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.heart_rate_detail_status_three).getVisibility());
        int[] hrv = {R.id.heart_rate_detail_hrv_tv_1, R.id.heart_rate_detail_hrv_tv_2, R.id.heart_rate_detail_hrv_tv_3,
                R.id.heart_rate_detail_hrv_tv_4, R.id.heart_rate_detail_hrv_tv_5, R.id.heart_rate_detail_hrv_tv_6};
        String[] hrvText = {"70%", "38%", "42%", "68%", "35", "72%"};
        for (int i = 0; i < 6; i++) {
            assertEquals(hrvText[i], ((TextView) detail.findViewById(hrv[i])).getText().toString());
        }
        // 心律不齐, 心动过速, 房早 异常
        int[] icons = {R.id.heart_rate_detail_exception_1, R.id.heart_rate_detail_exception_2, R.id.heart_rate_detail_exception_3,
                R.id.heart_rate_detail_exception_4, R.id.heart_rate_detail_exception_5, R.id.heart_rate_detail_exception_6};
        int[] drawables = {R.drawable.ecg_abnormal_1, R.drawable.ecg_abnormal_2, R.drawable.ecg_normal_3,
                R.drawable.ecg_normal_4, R.drawable.ecg_normal_5, R.drawable.ecg_abnormal_6};
        for (int i = 0; i < 6; i++) {
            ImageView icon = detail.findViewById(icons[i]);
            // getCreatedFromResId tells which drawable resource each icon was given.
            assertEquals(drawables[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Tapping an abnormality icon opens a dialog with that abnormality's introduction text.
        detail.findViewById(R.id.heart_rate_detail_exception_6).performClick();
        assertEquals(detail.getString(R.string.heart_exception_introduction_6),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("心率偏快,检测到心律不齐和房早。",
                ((TextView) detail.findViewById(R.id.heart_rate_detail_tv_assess)).getText().toString());
        assertEquals("注意休息,避免浓茶咖啡,如持续出现请就医。",
                ((TextView) detail.findViewById(R.id.heart_rate_detail_tv_device)).getText().toString());
    }

    private int rows() {
        // Subtracts header and footer views so only records are counted.
        return mList.getAdapter().getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
    }

    /** 第 i 条记录的行(列表里第 0 个子视图是下拉头) */
    private View row(int i) {
        // Idling applies pending layout and adapter updates before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the pull header, so record i is child i + 1 less the first visible position;
        // with nothing scrolled, record 3 is child 4.
        return mList.getChildAt(i + 1 - mList.getFirstVisiblePosition());
    }

    /** 第 i 条记录行上显示的店名, 显示横线时为 null */
    private String title(int i) {
        TextView name = row(i).findViewById(R.id.item_heart_rate_record_tv_name);
        // A hidden name view returns null, marking a row that continues the previous shop's group.
        return name.getVisibility() == View.VISIBLE ? name.getText().toString() : null;
    }

    /** 点日期框, 在日期对话框里选 daysAgo 天前并确定 */
    private void pick(int textViewId, int daysAgo) {
        mActivity.findViewById(textViewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        // Dates count back from the current day, so they line up with the server data built
        // relative to today.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ((DatePicker) shadowOf(dialog).getView()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the chosen date reach the date text before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
