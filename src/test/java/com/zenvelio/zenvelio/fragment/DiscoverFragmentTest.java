/*
 * Drives the Discover tab of MainActivity under Robolectric: the carousel, paging of the article
 * list, the hearts that favourite articles, and the article screen opened for a result.
 * openDiscover builds the activity, switches tabs, idles the main looper so the tab switch
 * completes, and waits for the first page. row renders an adapter position on demand, so the
 * returned view shows the adapter's data at that moment rather than an on-screen child. Tests that
 * favourite call loginAs before openDiscover, because while logged out a heart only raises a
 * toast.
 */
package com.zenvelio.zenvelio.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.MainActivity;
import com.zenvelio.zenvelio.activity.discover.LoveBeautyClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverFragmentTest extends ShopTestCase {
    /**
     * Assigned by openDiscover, which every test calls first; openArticle and the tab clicks
     * depend on that order.
     */
    private MainActivity mMain;

    /** 主页点"发现"标签, 等第一页文章(头 + 5 篇) */
    private ListView openDiscover() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.txt_two).performClick();
        shadowOf(mMain.getMainLooper()).idle();
        ListView lv = mMain.findViewById(R.id.fragment_discover_lv_content);
        // The count includes one header row, so 1 + 5 means the header plus five articles, and
        // article rows start at position 1.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + 5);
        return lv;
    }

    private static View row(ListView lv, int position) {
        // A null convertView makes the adapter inflate a new row on every call, so a second call
        // after a click reads the adapter's updated data rather than the same view.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting stops a later wait for the same text from matching this toast again.
        ShadowToast.reset();
    }

    /** 点一行, 等文章页以请求码打开 */
    private IntentForResult openArticle(ListView lv, int position) {
        // The row is a freshly rendered, unattached view; position and id are passed as the same
        // number.
        lv.performItemClick(row(lv, position), position, position);
        // The launch may be posted rather than immediate, so peek until it appears before
        // consuming it with get.
        waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null);
        return shadowOf(mMain).getNextStartedActivityForResult();
    }

    @Test
    public void listsArticlesUnderTheCarouselAndLoadsTheNextPageOnScroll() {
        ListView lv = openDiscover();
        // The carousel has three pages and must show one indicator dot per page.
        assertEquals(3, ((ViewPager) mMain.findViewById(R.id.top_discover_vp)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) mMain.findViewById(R.id.top_discover_points)).getChildCount());
        assertEquals("如何选择适合自己的文胸尺码", ((TextView) row(lv, 1).findViewById(R.id.item_discover_tv)).getText().toString());
        // Selecting the last article of page one (position 5) triggers the next page, which grows
        // the count to the header plus 10.
        lv.setSelection(5);
        waitFor(() -> lv.getAdapter().getCount() == 1 + 10);
        // Position 6 is the first article of the second page.
        assertEquals("内衣多久换一次最好", ((TextView) row(lv, 6).findViewById(R.id.item_discover_tv)).getText().toString());
    }

    @Test
    public void theHeartFavouritesAndUnfavourites() throws Exception {
        loginAs(PHONE, PASSWORD);
        ListView lv = openDiscover();
        // Row 2 is already favourited for this member, so its heart starts selected; this same
        // view object is checked again after the click.
        ImageView saved = row(lv, 2).findViewById(R.id.item_discover_iv_heart);
        assertTrue(saved.isSelected());
        saved.performClick();
        waitForToast("已取消收藏");
        assertFalse(saved.isSelected());
        // Row 1 is rendered anew after the click, which shows the adapter's data changed and not
        // just the clicked view's state.
        row(lv, 1).findViewById(R.id.item_discover_iv_heart).performClick();
        waitForToast("收藏成功");
        assertTrue(row(lv, 1).findViewById(R.id.item_discover_iv_heart).isSelected());
        // 收藏页的爱美列表随之变化: 只剩文章 5 和新收藏的文章 1
        mMain.findViewById(R.id.txt_three).performClick();
        shadowOf(mMain.getMainLooper()).idle();
        // Opens the article sub-list inside the Save tab.
        mMain.findViewById(R.id.save_tv_two).performClick();
        shadowOf(mMain.getMainLooper()).idle();
        ListView saves = ((PullToRefreshListView) mMain.findViewById(R.id.save_love_beauty_pull_listview)).getRefreshableView();
        // The count is two saved articles plus two non-article rows; position 1 is the first
        // article.
        waitFor(() -> saves.getAdapter() != null && saves.getAdapter().getCount() == 2 + 2);
        // The newly favourited article is listed first.
        assertEquals("如何选择适合自己的文胸尺码", ((TextView) saves.getAdapter().getView(1, null, saves).findViewById(R.id.item_save_beauty_tv_title)).getText().toString());
    }

    @Test
    public void loggedOutTheHeartsAskToLogIn() {
        ListView lv = openDiscover();
        row(lv, 1).findViewById(R.id.item_discover_iv_heart).performClick();
        // While logged out the toast appears synchronously, so no waitFor is needed.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        IntentForResult started = openArticle(lv, 2);
        // The favourite status travels to the article screen as the string extra "0" when no
        // member is logged in.
        assertEquals("0", started.intent.getStringExtra("discover_favorite_status"));
        LoveBeautyClassActivity article = Robolectric.buildActivity(LoveBeautyClassActivity.class, started.intent).setup().get();
        // Clears the list's toast so the next assertion can only match a toast raised by the
        // article screen.
        ShadowToast.reset();
        article.findViewById(R.id.discover_love_beauty_class_iv_favorite).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOpensTheArticleWhoseHeartShowsOnTheListWhenBack() throws Exception {
        loginAs(PHONE, PASSWORD);
        ListView lv = openDiscover();
        IntentForResult started = openArticle(lv, 3);
        LoveBeautyClassActivity article = Robolectric.buildActivity(LoveBeautyClassActivity.class, started.intent).setup().get();
        WebView wv = article.findViewById(R.id.discover_love_beauty_class_wv);
        // Row 3 opens the page whose URL ends in 3.html; the shadow WebView only records the URL.
        assertEquals("http://api.shop.example/discover/3.html", shadowOf(wv).getLastLoadedUrl());
        article.findViewById(R.id.discover_love_beauty_class_iv_favorite).performClick();
        waitForToast("收藏成功");
        article.findViewById(R.id.discover_love_beauty_class_iv_back).performClick();
        assertTrue(article.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
        // Activities built separately are not linked, so the article's result is handed to
        // MainActivity by hand; the list then marks row 3's heart.
        shadowOf(mMain).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(article).getResultIntent());
        assertTrue(row(lv, 3).findViewById(R.id.item_discover_iv_heart).isSelected());
    }
}
