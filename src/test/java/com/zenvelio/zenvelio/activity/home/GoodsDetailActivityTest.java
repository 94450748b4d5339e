/*
 * Tests the goods detail screen against seeded goods. It covers the summary on the first page,
 * including the agency note shown only for goods opened with the flag_microhurt extra, and a drag
 * up to the second page and its four tabs. It also covers favouriting, which requires a login.
 * open builds the screen and waits until its detail layout exists. text and favoriteIcon read from
 * the current mActivity, which each call to open replaces.
 */
package com.zenvelio.zenvelio.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.view.stone.DragLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 商品详情: 首页概要, 上拉到第二页的四个标签, 收藏与取消收藏
 */
public class GoodsDetailActivityTest extends ShopTestCase {
    private GoodsDetailActivity mActivity;

    /**
     * flagMicrohurt is put as the flag_microhurt extra. Passing null hides the agency row, as the
     * second test asserts.
     */
    private void open(String id, String flagMicrohurt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("id", id).putExtra("flag_microhurt", flagMicrohurt);
        mActivity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // The title view exists only after the detail reply has been handled, so waiting for it
        // means the seeded goods data is on screen.
        waitFor(() -> mActivity.findViewById(R.id.home_buda_tv_title) != null);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Compares the resource id the background drawable was created from, because the favourite
     * state is shown only by which drawable is set.
     */
    private int favoriteIcon() {
        return shadowOf(((ImageView) mActivity.findViewById(R.id.home_buda_iv_favorite)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void topPageShowsTheGoodsAndTheAgencyNoteOfMicroBusinessGoods() {
        open("213", "flag_microhurt");
        assertEquals("柔语无痕文胸", text(R.id.home_buda_tv_title));
        assertEquals("微商专供 一片式无痕", text(R.id.home_buda_tv_subtitle));
        assertEquals("20", text(R.id.home_buda_tv_cumulative_like));
        assertEquals("7", text(R.id.home_buda_tv_cumulative_try));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.home_buda_ll_microhurt_rl).getVisibility());
        assertEquals("￥99", text(R.id.home_buda_tv_merchandise_price));
        // The indicator row under the top images has two children for goods 213.
        assertEquals(2, ((ViewGroup) mActivity.findViewById(R.id.home_top_buda_points)).getChildCount());

        // The agency row opens a PopupWindow. Its content is reached through the application
        // shadow's latest popup.
        mActivity.findViewById(R.id.home_buda_ll_microhurt_agency).performClick();
        View note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("代理须知: 三件起批, 代理价八折。", ((TextView) note.findViewById(R.id.window_microhurt_tv)).getText().toString());
    }

    @Test
    public void draggingUpShowsTheTabsOfTheSecondPage() throws Exception {
        open("201", null);
        assertEquals(View.GONE, mActivity.findViewById(R.id.home_buda_ll_microhurt_rl).getVisibility());
        DragLayout drag = mActivity.findViewById(R.id.draglayout);
        // The title's grandparent is the first page's ScrollView. Scrolling far past the end
        // clamps at the bottom, which is where an upward drag is allowed to pass on to DragLayout.
        ScrollView top = (ScrollView) mActivity.findViewById(R.id.home_buda_tv_title).getParent().getParent();
        top.scrollTo(0, 100000);
        // 第一页到底后上拉
        long t = SystemClock.uptimeMillis();
        // Sends a DOWN event at y 400, then four MOVE events 40 ms apart, then an UP event at 200
        // ms. The drag covers 300 pixels upward, which is enough for the layout to switch pages.
        float[] ys = {400, 380, 300, 200, 100};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, action, 160, ys[i], 0));
        }
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 160, 100, 0));
        // One second of looper time lets DragLayout's settle scroll finish. The page has flipped
        // once scrollY equals the full layout height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(drag.getHeight(), drag.getScrollY());

        // 图文详情(默认), 规格参数, 猜你喜欢, 购买咨询
        assertEquals("http://api.shop.example/goods/detail/201.html",
                shadowOf((WebView) mActivity.findViewById(R.id.fragment_home_graphic_detail_wv2)).getLastLoadedUrl());
        mActivity.findViewById(R.id.home_buda_tv_two).performClick();
        // The parameter tab builds its fragment and web view lazily, so the wait is for the view
        // to exist and also to have loaded goods 201's parameter page.
        waitFor(() -> mActivity.findViewById(R.id.fragment_home_goods_param_wv) != null
                && "http://api.shop.example/goods/param/201.html".equals(shadowOf((WebView) mActivity.findViewById(R.id.fragment_home_goods_param_wv)).getLastLoadedUrl()));
        mActivity.findViewById(R.id.home_buda_tv_three).performClick();
        // 同门店同分类的其他商品, 表头占一行两格
        waitFor(() -> mActivity.findViewById(R.id.fragment_home_guess_like_gv) != null
                && ((GridView) mActivity.findViewById(R.id.fragment_home_guess_like_gv)).getCount() == 2 + 7);
        mActivity.findViewById(R.id.home_buda_tv_four).performClick();
        waitFor(() -> mActivity.findViewById(R.id.fragment_home_buy_consult_lv) != null
                && ((ListView) mActivity.findViewById(R.id.fragment_home_buy_consult_lv)).getCount() == 2);

        // The ask button first only shows the login toast. After loginAs on the same screen it
        // starts PublishConsultActivity and passes the goods id.
        View ask = mActivity.findViewById(R.id.fragment_home_buy_consult_tv);
        ask.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        loginAs(PHONE, PASSWORD);
        ask.performClick();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PublishConsultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("id"));
    }

    @Test
    public void favouritesAndUnfavouritesWhenLoggedIn() throws Exception {
        open("202", null);
        mActivity.findViewById(R.id.home_buda_iv_favorite).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        loginAs(PHONE, PASSWORD);
        // Cleared after login, so that the later assertion that it is true shows the favourite
        // calls set it.
        App.hasGoodsDataChange = false;
        // Reopened after login, so the screen fetches goods 202 again, now with its favourite
        // state for this member.
        open("202", null);
        assertEquals(R.drawable.details_my_like_not_click, favoriteIcon());
        mActivity.findViewById(R.id.home_buda_iv_favorite).performClick();
        waitFor(() -> favoriteIcon() == R.drawable.details_my_like_click);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The like count goes from 28 to 29. The favourite list fetched straight from the server
        // confirms the change on the server side.
        assertEquals("29", text(R.id.home_buda_tv_cumulative_like));
        assertTrue(post("member/recordForFavorite", "current_page", "1").contains("\"id\":\"202\""));

        mActivity.findViewById(R.id.home_buda_iv_favorite).performClick();
        waitFor(() -> favoriteIcon() == R.drawable.details_my_like_not_click);
        assertEquals("28", text(R.id.home_buda_tv_cumulative_like));
        assertTrue(!post("member/recordForFavorite", "current_page", "1").contains("\"id\":\"202\""));
        // 收藏页据此重新加载
        assertTrue(App.hasGoodsDataChange);

        // Back returns RESULT_OK with favoriteStatus 0 because the goods ended up unfavourited.
        mActivity.findViewById(R.id.home_buda_iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("0", shadowOf(mActivity).getResultIntent().getStringExtra("favoriteStatus"));
    }
}
