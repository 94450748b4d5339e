/*
 * One test: the points list shows each shop's points, a click on a shop starts its exchange
 * screen, and that screen's grid shows a header with the shop's details and points, followed by
 * the goods that can be exchanged.
 */
package com.zenvelio.zenvelio.activity.my.score;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.bean.ScoreExchangeBean;
import com.zenvelio.zenvelio.view.gridview.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MyScoreActivityTest extends ShopTestCase {
    @Test
    public void listsPointsPerShopAndOpensTheShopsExchangeGoods() throws Exception {
        loginAs(PHONE, PASSWORD);
        MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_score_lv)).getRefreshableView();
        // Two shops are counted through the wrapped adapter, without header and footer rows.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Position 1 of the header-wrapping adapter is the first shop.
        assertEquals("1280", text(list.getAdapter().getView(1, null, list), R.id.item_my_score_tv_points));

        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ScoreExchangeActivity exchange = Robolectric.buildActivity(ScoreExchangeActivity.class, intent).setup().get();
        assertEquals("臻薇内衣中山路店", text(exchange.getWindow().getDecorView(), R.id.activity_score_exchange_tv_title));
        GridViewWithHeaderAndFooter grid = exchange.findViewById(R.id.activity_score_exchange_gv);
        // Unwraps the grid adapter so only goods are counted.
        ListAdapter goods = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        waitFor(() -> goods.getCount() == 3);
        // Idling lays out the grid so getChildAt returns the header and cells.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 第一行是头部: 商家名称、地址、电话和积分
        assertEquals("商家名称:臻薇内衣中山路店", text(grid.getChildAt(0), R.id.top_score_exchange_tv_name));
        assertEquals("商家地址:厦门市思明区中山路88号", text(grid.getChildAt(0), R.id.top_score_exchange_tv_address));
        assertEquals("商家电话:0592-2088001", text(grid.getChildAt(0), R.id.top_score_exchange_tv_phone));
        assertEquals("1280", text(grid.getChildAt(0), R.id.top_score_exchange_tv_count));
        // 头部之后是商品格子
        int columns = grid.getNumColumns();
        assertEquals("蕾丝收纳袋", text(grid.getChildAt(columns), R.id.item_score_exchange_tv_title));
        assertEquals("纯棉内裤", ((ScoreExchangeBean.PointsExchangeGoodsListBean) grid.getItemAtPosition(columns + 2)).getTitle());
    }

    private static String text(android.view.View parent, int id) {
        TextView tv = parent.findViewById(id);
        // A missing id fails here with a plain assertion instead of a NullPointerException.
        assertNotNull(tv);
        return tv.getText().toString();
    }
}
