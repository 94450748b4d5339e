/*
 * Drives the goods filter screen and its micro-business variant through Robolectric. Each screen
 * shows four groups of toggle cells, and picking a cell in one group narrows the values offered by
 * the next group. Confirming finishes the screen with a JSON "response" extra, and the tests
 * compare the ids in its goods_list. The helpers share mActivity and mLv, so open must run before
 * cells, values, pick or confirm. The second test starts from the goods list screen, follows the
 * Intent its filter button fires, and feeds the filter result back into that list.
 */
package com.zenvelio.zenvelio.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.activity.home.microhurt.MicrohurtSearchGoodsConditionActicity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 筛选页与微商筛选页: 逐组选值, 后面的组随之收窄, 确定后带回符合的商品
 */
public class SearchGoodsConditionActicityTest extends ShopTestCase {
    /**
     * Set by open and read by every other helper; each call to open replaces both fields.
     */
    private Activity mActivity;
    private ListView mLv;

    private void open(Class<? extends Activity> screen, Intent intent) {
        mActivity = Robolectric.buildActivity(screen, intent).setup().get();
        mLv = mActivity.findViewById(R.id.search_goods_condition_lv);
        // The tests read groups 0 to 2, and pick also reads group + 1, so they rely on the adapter
        // holding exactly four groups.
        waitFor(() -> mLv.getAdapter() != null && mLv.getAdapter().getCount() == 4);
    }

    /** 第 group 组的各个格子 */
    private List<ToggleButton> cells(int group) {
        // Each call inflates a fresh row for the group with no convertView, so the buttons reflect
        // the adapter's state at the time of the call rather than views on screen.
        GridView gv = mLv.getAdapter().getView(group, null, mLv).findViewById(R.id.item_search_goods_condition_gv);
        List<ToggleButton> cells = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            // The grid cells are built the same way, one fresh view per position, in adapter
            // order.
            cells.add(gv.getAdapter().getView(i, null, gv).findViewById(R.id.item_search_goods_condition_gv_tv));
        }
        return cells;
    }

    private String values(int group) {
        List<String> values = new ArrayList<>();
        for (ToggleButton tb : cells(group)) {
            values.add(tb.getText().toString());
        }
        // Joins the cell labels in adapter order, e.g. "内衣,内裤,睡裙" for group 0, so the tests assert
        // the order as well as the members.
        return String.join(",", values);
    }

    /** 点选一格, 等后面的组变成 expected */
    private void pick(int group, String value, String expected) {
        for (ToggleButton tb : cells(group)) {
            if (tb.getText().toString().equals(value)) {
                // Clicks every cell whose label matches, not only the first one.
                tb.performClick();
            }
        }
        // Waits on group + 1 only, so pick suits groups that have a following group to check.
        waitFor(() -> expected.equals(values(group + 1)));
    }

    /** 确定, 返回带回的商品 id */
    private String confirm() throws Exception {
        mActivity.findViewById(R.id.search_goods_condition_btn_confirm).performClick();
        // The result code and intent are read only after the screen is finishing.
        waitFor(() -> mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        // The "response" extra is a JSON string whose goods_list array holds objects with an "id"
        // field; the ids are joined in array order.
        JSONArray goods = new JSONObject(shadowOf(mActivity).getResultIntent().getStringExtra("response")).getJSONArray("goods_list");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < goods.length(); i++) {
            ids.add(goods.getJSONObject(i).getString("id"));
        }
        return String.join(",", ids);
    }

    @Test
    public void filtersGoodsGroupByGroup() throws Exception {
        open(SearchGoodsConditionActicity.class, new Intent(RuntimeEnvironment.getApplication(), SearchGoodsConditionActicity.class)
                .putExtra("flag", "search_goods_more"));
        assertEquals("内衣,内裤,睡裙", values(0));
        assertEquals("无钢圈,聚拢,运动,三角,平角,吊带,长款", values(1));
        // Choosing 内裤 in group 0 narrows group 1 from seven styles to two.
        pick(0, "内裤", "三角,平角");
        assertEquals("黑色,肤色,灰色,粉色", values(2));

        // Reset should bring group 1 back to its full seven values, so the next picks start from
        // an unfiltered state.
        mActivity.findViewById(R.id.search_goods_condition_btn_reset).performClick();
        waitFor(() -> values(1).equals("无钢圈,聚拢,运动,三角,平角,吊带,长款"));

        pick(0, "内裤", "三角,平角");
        pick(2, "黑色", "M,L,XL");
        // Underwear, then black, leaves the goods with ids 206 and 209, in the order the response
        // lists them.
        assertEquals("206,209", confirm());
    }

    /** 品牌内衣的微商"更多"打开的列表, 点筛选按钮, 跟着它发出的 Intent 打开微商筛选页, 确定后列表只剩符合的商品 */
    @Test
    public void filtersMicroBusinessGoodsFromTheirList() throws Exception {
        App.isCategoryUrl = false;
        Intent more = new Intent(RuntimeEnvironment.getApplication(), SearchGoodsActicity.class)
                .putExtra("flag", "micro_hurt_search_goods_more");
        SearchGoodsActicity list = Robolectric.buildActivity(SearchGoodsActicity.class, more).setup().get();
        GridView gv = list.findViewById(R.id.search_goods_gv);
        // Uses SearchGoodsActicityTest's id helper to wait for the list's first page, which lists
        // ids 217 down to 213.
        waitFor(() -> "217,216,215,214,213".equals(SearchGoodsActicityTest.ids(gv)));
        list.findViewById(R.id.search_goods_iv_choice).performClick();
        // This Intent both opens the filter screen and is passed back to receiveResult below.
        Intent filter = shadowOf(list).getNextStartedActivity();
        assertEquals(MicrohurtSearchGoodsConditionActicity.class.getName(), filter.getComponent().getClassName());

        open(MicrohurtSearchGoodsConditionActicity.class, filter);
        assertEquals("柔语,棉舍", values(0));
        assertEquals("内衣,内裤,睡裙", values(1));
        // The brand narrows the categories, and the category then narrows the colours.
        pick(0, "柔语", "内衣,内裤");
        pick(1, "内衣", "黑色,红色");
        assertEquals("213,217", confirm());
        // Delivers the filter screen's result intent to the list as the answer to the filter
        // Intent.
        shadowOf(list).receiveResult(filter, Activity.RESULT_OK, shadowOf(mActivity).getResultIntent());
        // After the result arrives, the list keeps only the two matching goods, in the order the
        // filter returned them.
        assertEquals("213,217", SearchGoodsActicityTest.ids(gv));
    }
}
