/*
 * Tests the "more" goods list opened with the search_goods_more flag. It checks the latest list in
 * pages of 8 with a second page loaded on scrolling, the hottest ordering, and a filter result
 * handed back by the condition screen, which replaces the list. It also checks that tapping a
 * goods opens its detail with the right id. ids turns the grid's adapter contents into a
 * comma-joined list of goods ids for comparison.
 */
package com.zenvelio.zenvelio.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.bean.SearchGoodsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 品牌内衣的"更多": 最新/最热列表(滚到底翻页), 筛选页带回的结果, 点商品进详情
 */
public class SearchGoodsActicityTest extends ShopTestCase {

    /** 列表里的商品 id */
    public static String ids(GridView gv) {
        // Assumes every adapter item is a SearchGoodsBean.GoodsListBean. Any other item type makes
        // the cast throw.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            ids.add(((SearchGoodsBean.GoodsListBean) gv.getAdapter().getItem(i)).getId());
        }
        return String.join(",", ids);
    }

    @Test
    public void latestAndHottestListsPageAndTakeTheFilterResult() throws Exception {
        // Set before the screen is built. ShopTestCase's reset does not touch this static field.
        App.isCategoryUrl = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGoodsActicity.class).putExtra("flag", "search_goods_more");
        SearchGoodsActicity activity = Robolectric.buildActivity(SearchGoodsActicity.class, intent).setup().get();
        GridView gv = activity.findViewById(R.id.search_goods_gv);
        waitFor(() -> gv.getCount() == 8);
        assertEquals("212,211,210,209,208,207,206,205", ids(gv));
        // 滚到底: 下一页接着按上架时间排
        gv.setSelection(7);
        waitFor(() -> gv.getCount() == 12);
        assertEquals("212,211,210,209,208,207,206,205,204,203,202,201", ids(gv));

        activity.findViewById(R.id.search_goods_tv_two).performClick();
        // Only the ids of a fresh first page in the hottest order are accepted, so the 12 latest
        // items are known to be replaced and not appended to.
        waitFor(() -> gv.getCount() == 8 && ids(gv).equals("206,208,204,201,202,209,207,212"));

        activity.findViewById(R.id.search_goods_iv_choice).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchGoodsConditionActicity.class.getName(), filter.getComponent().getClassName());
        assertEquals("search_goods_more", filter.getStringExtra("flag"));
        // The search is posted directly to get a real reply for the sleepwear category. That body
        // is returned as the filter screen's "response" result, as the condition screen would
        // return it.
        String response = post("shop/searchgoods", "shop_id", "0", "argument", "{\"category_name\":\"睡裙\"}", "current_page", "1");
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("response", response));
        assertEquals("210,211,212", ids(gv));

        // Position 1 of the 3 filtered items is goods 211, which the detail intent must carry as
        // its id.
        gv.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("211", detail.getStringExtra("id"));
    }
}
