/*
 * Logs in, opens the shop list with shop_id "0" as the current shop, and checks that only the
 * current shop's row shows its mark. It then taps a row and checks that the activity result and
 * the values saved through SPUtil both hold the chosen shop's id and name.
 */
package com.zenvelio.zenvelio.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopListActivityTest extends ShopTestCase {
    @Test
    public void marksTheCurrentShopAndReturnsTheOneTapped() throws Exception {
        loginAs(PHONE, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("shop_id", "0");
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.shop_list_lv)).getRefreshableView();
        // Three shops plus the pull-to-refresh header and footer give an adapter count of 5.
        waitFor(() -> lv.getAdapter().getCount() == 3 + 2);

        // 列表含下拉的表头和表尾: 第 i 行在位置 i + 1
        String[] names = new String[3];
        int[] marks = new int[3];
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i + 1, null, lv);
            names[i] = ((TextView) row.findViewById(R.id.item_shop_list_tv)).getText().toString();
            marks[i] = row.findViewById(R.id.item_shop_list_iv).getVisibility();
        }
        assertEquals("示例品牌,臻薇万达店,臻薇东门店", String.join(",", names));
        // Because shop_id "0" was passed in, the first row's mark is visible and the second row's
        // is gone; the third row is not checked.
        assertEquals(View.VISIBLE, marks[0]);
        assertEquals(View.GONE, marks[1]);

        // Position 2 is the second shop (index 1 plus the header), so the expected id is "1" and
        // the expected name is the second one listed.
        lv.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("1", result.getStringExtra("shop_id"));
        assertEquals("臻薇万达店", result.getStringExtra("shop_name"));
        // The choice is also persisted, not only returned to the caller.
        assertEquals("1", SPUtil.getString("shop_id"));
        assertEquals("臻薇万达店", SPUtil.getString("shop_name"));
    }
}
