/*
 * Covers the Save tab: the logged-out overlay and its login round trip, the saved goods grid and
 * its detail screen, and the saved articles list and its article screen. Screens opened for a
 * result are built separately, then back hands their result to MainActivity, after which the tab's
 * lists reflect the change. openSave must run first because it creates mMain, which click, goods
 * and back all use.
 */
package com.zenvelio.zenvelio.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.MainActivity;
import com.zenvelio.zenvelio.activity.discover.LoveBeautyClassActivity;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SaveFragmentTest extends ShopTestCase {
    private MainActivity mMain;

    /** 主页点"收藏"标签 */
    private void openSave() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.txt_three);
    }

    /** 点一下, 让切换标签的事务完成 */
    private void click(int id) {
        mMain.findViewById(id).performClick();
        // Idling the main looper lets the tab switch finish before the next step looks up views.
        shadowOf(mMain.getMainLooper()).idle();
    }

    /** 收藏的商品网格, 等到有 n 件 */
    private GridView goods(int n) {
        GridView gv = ((PullToRefreshGridView) mMain.findViewById(R.id.save_good_gv)).getRefreshableView();
        // Waits for an exact count, so goods(0) also serves to wait for the grid to empty.
        waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == n);
        return gv;
    }

    /** 返回到主页: 把结果交给发起的那一页 */
    private void back(IntentForResult started, Activity screen) {
        // Passes the screen's own result code and intent, so whatever it set before finishing
        // reaches MainActivity.
        shadowOf(mMain).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void loggedOutTheOverlayLeadsToLogInAndBackToTheLists() {
        openSave();
        View overlay = mMain.findViewById(R.id.fragment_save_not_login_rl);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        mMain.findViewById(R.id.fragment_save_not_login_tv).performClick();
        // The overlay click starts LoginActivity for a result right away, so no wait is needed.
        IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(PASSWORD);
        login.findViewById(R.id.login_tv_accomplish).performClick();
        // Login completes asynchronously, and the screen finishes once it succeeds.
        waitFor(login::isFinishing);
        back(started, login);
        // Idling lets the tab react to the login result before the overlay is checked.
        shadowOf(mMain.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("无钢圈蕾丝文胸", ((TextView) goods(1).getAdapter().getView(0, null, null)
                .findViewById(R.id.item_gv_merchandise_tv_title)).getText().toString());
    }

    @Test
    public void savedGoodsOpenTheDetailAndUnfavouritingThereRemovesThem() throws Exception {
        loginAs(PHONE, PASSWORD);
        openSave();
        GridView gv = goods(1);
        gv.performItemClick(null, 0, 0);
        IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals("201", started.intent.getStringExtra("id"));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, started.intent).setup().get();
        View heart = detail.findViewById(R.id.home_buda_iv_favorite);
        // The heart's background resource shows the favourite state; once the detail has loaded,
        // item 201 shows as liked.
        waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.details_my_like_click);
        heart.performClick();
        // The click unfavourites the item, switching the background to the not-liked drawable.
        waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.details_my_like_not_click);
        detail.findViewById(R.id.home_buda_iv_back).performClick();
        back(started, detail);
        // After the result arrives the grid reloads without the item, so wait for zero.
        goods(0);
        View grid = mMain.findViewById(R.id.save_good_gv);
        // The no-data view is looked up through the grid's parent, not the grid.
        assertEquals(View.VISIBLE, ((View) grid.getParent()).findViewById(R.id.common_no_data).getVisibility());
    }

    @Test
    public void savedArticlesListNewestFirstAndOpenTheArticle() throws Exception {
        loginAs(PHONE, PASSWORD);
        openSave();
        click(R.id.save_tv_two);
        ListView lv = ((PullToRefreshListView) mMain.findViewById(R.id.save_love_beauty_pull_listview)).getRefreshableView();
        // The count is two saved articles plus two non-article rows.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2 + 2);
        ListAdapter rows = lv.getAdapter();
        // Position 1 holds the most recently saved article.
        assertEquals("睡觉要不要穿内衣", ((TextView) rows.getView(1, null, lv).findViewById(R.id.item_save_beauty_tv_title)).getText().toString());
        lv.performItemClick(null, 2, 2);
        waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
        // Opened from the saved list, the article gets status "1", meaning already favourited.
        assertEquals("1", started.intent.getStringExtra("discover_favorite_status"));
        LoveBeautyClassActivity article = Robolectric.buildActivity(LoveBeautyClassActivity.class, started.intent).setup().get();
        article.findViewById(R.id.discover_love_beauty_class_iv_favorite).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        article.findViewById(R.id.discover_love_beauty_class_iv_back).performClick();
        back(started, article);
        // After unfavouriting and returning, the list holds one article plus the two extra rows;
        // this is checked without waiting.
        assertEquals(1 + 2, lv.getAdapter().getCount());
    }
}
