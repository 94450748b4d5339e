/*
 * Tests for the two tabs of the welfare screen, member coupons and free welfare. Before each test
 * the static hasUsedSuccess flags are cleared, the member logs in and the screen is built through
 * a kept controller. Each list test reads row states from the drawables shown, opens a detail
 * through open, which moves the list screen to the background, then useReturnAndDelete uses the
 * item, brings the list back with restart and resume, waits for the reload and deletes the last,
 * expired row with a long press. Helpers take positions in records, adding the header count where
 * the adapter needs it.
 */
package com.zenvelio.zenvelio.activity.my.welfare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.fragment.my.FreeWelfareFragment;
import com.zenvelio.zenvelio.fragment.my.MemberPrivilegeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivalegeWelfareActivityTest extends ShopTestCase {
    /**
     * Kept so the list screen can be paused, stopped, restarted and resumed around a detail
     * screen.
     */
    private ActivityController<PrivalegeWelfareActivity> mController;

    @Before
    public void openWelfare() throws Exception {
        // The flags are static, so they are cleared to stop a previous test's use from affecting
        // this one.
        MemberPrivilegeFragment.hasUsedSuccess = false;
        FreeWelfareFragment.hasUsedSuccess = false;
        loginAs(PHONE, PASSWORD);
        mController = Robolectric.buildActivity(PrivalegeWelfareActivity.class).setup();
    }

    @Test
    public void couponsShowTheirStateAndCanBeUsedAndDeleted() {
        ListView list = list(R.id.my_member_privilege_pull_listview);
        waitFor(() -> rows(list) == 4);
        // 3001 有效, 3002 今天到期, 3003 已使用, 3004 已过期
        assertEquals(Arrays.asList("valid", "valid", "used", "expired"), couponStates(list));

        // Position 1 is the first coupon, 3001.
        list.performItemClick(null, 1, 0);
        PrivalegeCouponDetailActivity detail = open(PrivalegeCouponDetailActivity.class, R.id.privilege_coupon_detail_tv_title);
        assertEquals("50元薇尔内衣代金券", text(detail, R.id.privilege_coupon_detail_tv_title));
        // Coupon 3001 is valid until 30 days from today.
        assertEquals("有效期至" + date(30, "yyyy-MM-dd"), text(detail, R.id.privilege_coupon_detail_tv_time));
        assertEquals("满300元可用", text(detail, R.id.privilege_coupon_detail_tv_desc));
        assertEquals("商家名称:薇尔内衣", text(detail, R.id.privilege_coupon_detail_tv_merchant_name));
        // After use and deletion the list holds 3001 now used, 3002 still valid and 3003 used; the
        // expired 3004 is gone.
        useReturnAndDelete(detail, R.id.privilege_coupon_detail_tv_use_now, R.id.privilege_coupon_detail_iv_status,
                list, PrivalegeWelfareActivityTest::couponStates, Arrays.asList("used", "valid", "used"));
    }

    @Test
    public void aCouponCanBeUsedOnItsLastValidDay() {
        // The detail is opened directly by id, without the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivalegeCouponDetailActivity.class).putExtra("id", "3002");
        PrivalegeCouponDetailActivity detail = Robolectric.buildActivity(PrivalegeCouponDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.privilege_coupon_detail_tv_title).length() > 0);
        assertEquals("有效期至" + date(0, "yyyy-MM-dd"), text(detail, R.id.privilege_coupon_detail_tv_time));
        // On the last valid day the coupon can still be used.
        assertTrue(detail.findViewById(R.id.privilege_coupon_detail_tv_use_now).isClickable());
        use(detail, R.id.privilege_coupon_detail_tv_use_now, R.id.privilege_coupon_detail_iv_status);
    }

    @Test
    public void freeWelfareShowsItsStateAndCanBeUsedAndDeleted() {
        mController.get().findViewById(R.id.privilege_welfare_tv_two).performClick();
        ListView list = list(R.id.my_free_welfare_pull_listview);
        waitFor(() -> rows(list) == 4);
        // 4001 有效, 4002 今天到期, 4003 已使用, 4004 已过期
        assertEquals(Arrays.asList("valid", "valid", "used", "expired"), welfareStates(list));

        // Position 2 is the second welfare, 4002, whose activity period ends today.
        list.performItemClick(null, 2, 0);
        WelfareDetailActivity detail = open(WelfareDetailActivity.class, R.id.welfare_detail_tv_title);
        assertEquals("免费专业量体一次", text(detail, R.id.welfare_detail_tv_title));
        assertEquals("活动时间:" + date(-10, "yyyy年MM月dd日") + "-" + date(0, "yyyy年MM月dd日"),
                text(detail, R.id.welfare_detail_tv_activity_time));
        assertEquals("专业顾问一对一量体,推荐合适尺码", text(detail, R.id.welfare_detail_tv_goods_detail));
        assertEquals("商家名称:柔丝坊", text(detail, R.id.welfare_detail_tv_merchant_name));
        // After use 4002 becomes used between the valid 4001 and the used 4003; the expired 4004
        // is deleted.
        useReturnAndDelete(detail, R.id.welfare_detail_tv_use_now, R.id.welfare_detail_iv_status,
                list, PrivalegeWelfareActivityTest::welfareStates, Arrays.asList("valid", "used", "used"));
    }

    private ListView list(int id) {
        // Idling lets the tab's fragment and its list attach before the view is found.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) mController.get().findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view at the record index plus the header count.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> couponStates(ListView list) {
        List<String> states = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            View bg = row(list, i).findViewById(R.id.item_my_member_privilege_rl_bg);
            // The two grey backgrounds mark used and expired; any other background counts as
            // valid.
            int res = shadowOf(bg.getBackground()).getCreatedFromResId();
            states.add(res == R.drawable.my_preferential_box_gray_use ? "used"
                    : res == R.drawable.my_preferential_box_gray_overdue ? "expired" : "valid");
        }
        return states;
    }

    private static List<String> welfareStates(ListView list) {
        List<String> states = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            ImageView status = row(list, i).findViewById(R.id.item_free_welfare_iv_status);
            // A hidden status image means valid; an unknown drawable yields "?" so the comparison
            // fails.
            int res = status.getVisibility() != View.VISIBLE ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
            states.add(res == 0 ? "valid" : res == R.drawable.my_welfare_use ? "used"
                    : res == R.drawable.my_welfare_overdue ? "expired" : "?");
        }
        return states;
    }

    /** 打开列表点击后启动的详情页, 等它显示出标题; 列表页此时转入后台 */
    private <T extends Activity> T open(Class<T> type, int titleId) {
        Intent intent = shadowOf(mController.get()).getNextStartedActivity();
        // Pausing and stopping the list screen matches it going to the background while the detail
        // is shown.
        mController.pause().stop();
        T detail = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> text(detail, titleId).length() > 0);
        return detail;
    }

    /** 立即使用并确认: 盖上已使用的章, 按钮不可再点 */
    private static void use(Activity detail, int useNowId, int statusId) {
        detail.findViewById(useNowId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImageView status = detail.findViewById(statusId);
        // Use is confirmed through a request, so the stamp is awaited before the result is
        // checked.
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.my_welfare_welfare_details_use, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertFalse(detail.findViewById(useNowId).isClickable());
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
    }

    /** 立即使用, 回到列表页看到它已使用; 再长按最后一条(已过期)并确认删除, 剩下 afterDelete */
    private void useReturnAndDelete(Activity detail, int useNowId, int statusId, ListView list,
            Function<ListView, List<String>> states, List<String> afterDelete) {
        use(detail, useNowId, statusId);
        detail.finish();
        // Returning to the list makes it reload, which the wait below relies on.
        mController.restart().resume();
        // Waits until the reloaded list still has 4 rows and the first three show the states
        // expected after use.
        waitFor(() -> rows(list) == 4 && states.apply(list).subList(0, 3).equals(afterDelete));
        // The expired item is the fourth record, so its adapter position is 3 plus the header
        // count.
        int position = 3 + list.getHeaderViewsCount();
        // The long-click listener is called directly with no view, only positions.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list) == 3);
        assertEquals(afterDelete, states.apply(list));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String date(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Formats with the default locale and time zone, like the Calendar built above.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }
}
