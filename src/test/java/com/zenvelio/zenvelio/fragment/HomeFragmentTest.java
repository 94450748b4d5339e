/*
 * Exercises MainActivity's home tab: pull-up paging of the recommendation list and the series page
 * it opens, then the brand tab with its shop header, carousel, popular and micro goods grids,
 * category and more links, and shop switching. openHome builds the activity; openBrand switches to
 * the brand tab, assigns mGv and waits for the popular goods. top, bottom and the grid clicks all
 * read mGv, so openBrand must run before them. Loads finish asynchronously, so every check waits
 * through waitFor for a target count or id list.
 */
package com.zenvelio.zenvelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.MainActivity;
import com.zenvelio.zenvelio.activity.home.GoodRecommendDetailActivity;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.activity.home.SearchGoodsActicity;
import com.zenvelio.zenvelio.activity.home.SearchGoodsActicityTest;
import com.zenvelio.zenvelio.activity.home.ShopListActivity;
import com.zenvelio.zenvelio.bean.GoodRecommendBean2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主页标签: 商品推荐(上拉翻页, 点开系列文章)与品牌内衣(门店轮播, 人气商品, 微商商品, 分类, 更多, 切换门店)
 */
public class HomeFragmentTest extends ShopTestCase {
    /**
     * Built by openHome at the start of each test.
     */
    private MainActivity mActivity;

    private void openHome() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** 商品推荐列表里的系列 id */
    private static String seriesIds(PullToRefreshListView lv) {
        // Header rows make the list's adapter a HeaderViewListAdapter; reading the wrapped adapter
        // yields only the series items, without the header.
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getRefreshableView().getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
            ids.add(((GoodRecommendBean2.SeriesListBean) a.getWrappedAdapter().getItem(i)).getId());
        }
        // Joining the ids, e.g. "501,502,503,504", lets waitFor compare the whole order in one
        // check.
        return String.join(",", ids);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recommendationsPageOnPullUpAndOpenTheSeriesPage() throws Exception {
        openHome();
        PullToRefreshListView lv = mActivity.findViewById(R.id.good_recommend_pull_listview);
        waitFor(() -> seriesIds(lv).equals("501,502,503,504"));

        // The pull listener is held in a private field, so reflection fetches it to fire a pull-up
        // without simulating a gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
        // The first pull-up appends page two (505, 506); the second finds no more and raises the
        // toast.
        pull.onPullUpToRefresh(lv);
        waitFor(() -> seriesIds(lv).equals("501,502,503,504,505,506"));
        pull.onPullUpToRefresh(lv);
        waitFor(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));

        // 列表头占位置 0
        lv.getRefreshableView().performItemClick(null, 2, 2);
        // Position 2 is the second series, 502, as its title and static_url show.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent page = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GoodRecommendDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("无钢圈舒适系列", page.getStringExtra("title"));
        assertEquals("http://api.shop.example/series/502.html", page.getStringExtra("static_url"));
    }

    /**
     * The brand tab's popular goods grid; openBrand assigns it after the tab switch.
     */
    private GridView mGv;

    /** 切到品牌内衣, 等人气商品到达 */
    private void openBrand(int popularCount) {
        mActivity.findViewById(R.id.home_tv_two).performClick();
        // The brand tab's views are not present right after the click, so wait until the grid can
        // be found.
        waitFor(() -> mActivity.findViewById(R.id.brand_underwear_gv) != null);
        mGv = mActivity.findViewById(R.id.brand_underwear_gv);
        // The grid's adapter wraps the header and footer; the wrapped count is only the popular
        // goods.
        waitFor(() -> mGv.getAdapter() != null && ((WrapperListAdapter) mGv.getAdapter()).getWrappedAdapter().getCount() == popularCount);
    }

    /** 表头(门店, 轮播, 分类)或表尾(微商商品)里的视图; 不在屏幕上时也能取到 */
    private <V extends View> V top(int id) {
        // A null convertView inflates a new header on each call, so views from separate calls are
        // different objects.
        return mGv.getAdapter().getView(0, null, mGv).findViewById(id);
    }

    private <V extends View> V bottom(int id) {
        // The footer is read from position getCount() - 2 of the wrapping adapter.
        return mGv.getAdapter().getView(mGv.getCount() - 2, null, mGv).findViewById(id);
    }

    private Intent started(Class<? extends Activity> screen) {
        // Consumes the next started intent, so each call must follow exactly one click that
        // started a screen.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void brandTabShowsTheShopsBannerAndGoodsAndOpensThem() throws Exception {
        openHome();
        openBrand(6);
        assertEquals("示例品牌", ((TextView) top(R.id.top_brand_underwear_tv_shop_name)).getText().toString());
        assertEquals(3, ((ViewPager) top(R.id.top_brand_underwear_vp)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) top(R.id.top_brand_underwear_points)).getChildCount());
        GridView micro = bottom(R.id.bottom_brand_underwear_microhurt_gv);
        waitFor(() -> micro.getAdapter() != null && micro.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, bottom(R.id.bottom_brand_underwear_microhurt_rl).getVisibility());

        // 人气商品(表头占一行两格)与微商商品
        mGv.performItemClick(null, 2 + 1, 0);
        assertEquals("202", started(GoodsDetailActivity.class).getStringExtra("id"));
        micro.performItemClick(null, 0, 0);
        Intent detail = started(GoodsDetailActivity.class);
        assertEquals("213", detail.getStringExtra("id"));
        // Micro goods open the same detail screen, with an extra flag marking them.
        assertEquals("flag_microhurt", detail.getStringExtra("flag_microhurt"));

        // 分类: 该分类的商品
        top(R.id.top_brand_underwear_txt_one).performClick();
        Intent category = started(SearchGoodsActicity.class);
        // The category click leaves the global App.isCategoryUrl true; the micro more link further
        // down leaves it false.
        assertTrue(App.isCategoryUrl);
        SearchGoodsActicity list = Robolectric.buildActivity(SearchGoodsActicity.class, category).setup().get();
        GridView goods = list.findViewById(R.id.search_goods_gv);
        // The category list shows goods 201 to 205 in descending id order.
        waitFor(() -> "205,204,203,202,201".equals(SearchGoodsActicityTest.ids(goods)));

        // 更多: 最新列表(筛选页见 SearchGoodsActicityTest); 微商的更多
        top(R.id.top_brand_underwear_more).performClick();
        // The header's more link starts the search screen with the flag "search_goods_more".
        assertEquals("search_goods_more", started(SearchGoodsActicity.class).getStringExtra("flag"));
        bottom(R.id.bottom_brand_underwear_microhurt_more).performClick();
        Intent more = started(SearchGoodsActicity.class);
        assertFalse(App.isCategoryUrl);
        // Built from the micro more intent while isCategoryUrl is false, the list shows micro
        // goods 213 to 217.
        list = Robolectric.buildActivity(SearchGoodsActicity.class, more).setup().get();
        GridView microGoods = list.findViewById(R.id.search_goods_gv);
        waitFor(() -> "217,216,215,214,213".equals(SearchGoodsActicityTest.ids(microGoods)));
    }

    @Test
    public void choosingAnotherShopReloadsTheBrandTab() throws Exception {
        openHome();
        openBrand(6);
        top(R.id.top_brand_underwear_rl_shop).performClick();
        // While logged out, the shop row raises a toast instead of opening the shop list.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // 登录后回到本标签时重新加载
        loginAs(PHONE, PASSWORD);
        // Leaving for tab one and reopening the brand tab waits for the reloaded six items.
        mActivity.findViewById(R.id.home_tv_one).performClick();
        openBrand(6);
        top(R.id.top_brand_underwear_rl_shop).performClick();
        Intent choose = started(ShopListActivity.class);
        // Before any shop is chosen, the current shop is passed as "0".
        assertEquals("0", choose.getStringExtra("shop_id"));
        // Simulates the shop list returning shop 1 with its name; the tab reloads its header,
        // carousel and both grids for that shop.
        shadowOf(mActivity).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("shop_id", "1").putExtra("shop_name", "臻薇万达店"));
        // The new shop has one popular item, two carousel pages and one micro item.
        waitFor(() -> ((WrapperListAdapter) mGv.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals("臻薇万达店", ((TextView) top(R.id.top_brand_underwear_tv_shop_name)).getText().toString());
        assertEquals(2, ((ViewPager) top(R.id.top_brand_underwear_vp)).getAdapter().getCount());
        waitFor(() -> ((GridView) bottom(R.id.bottom_brand_underwear_microhurt_gv)).getAdapter().getCount() == 1);
        // With a single item, position 2 is that item, right after the two header cells, and it
        // opens goods 218.
        mGv.performItemClick(null, 2, 0);
        assertEquals("218", started(GoodsDetailActivity.class).getStringExtra("id"));
    }
}
