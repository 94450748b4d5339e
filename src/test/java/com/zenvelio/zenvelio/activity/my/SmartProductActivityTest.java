/*
 * One test: the smart device list loads three devices, a click on one starts its detail activity,
 * and that activity, built from the captured intent, shows the device's title and instructions.
 */
package com.zenvelio.zenvelio.activity.my;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.bean.SmartProductBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartProductActivityTest extends ShopTestCase {
    @Test
    public void listsTheDevicesAndOpensTheInstructionsOfOne() {
        SmartProductActivity activity = Robolectric.buildActivity(SmartProductActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.smart_product_lv)).getRefreshableView();
        // Counts the wrapped adapter, so pull-to-refresh header and footer rows are not counted.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
        // getItemAtPosition goes through the header wrapper, so the position includes the header
        // rows.
        assertEquals("智能量体仪", ((SmartProductBean.SmartDeviceListBean) list.getItemAtPosition(2)).getTitle());

        list.performItemClick(null, 2, 2);
        // The detail may start after asynchronous work, so peek, which does not consume the
        // intent, is polled before getNextStartedActivity takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SmartProductDetailActivity detail = Robolectric.buildActivity(SmartProductDetailActivity.class, intent).setup().get();
        assertEquals("智能量体仪", ((TextView) detail.findViewById(R.id.smart_product_detail_tv_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.smart_product_detail_tv_instructions)).getText().toString()
                .startsWith("1. 站在量体仪前"));
    }
}
