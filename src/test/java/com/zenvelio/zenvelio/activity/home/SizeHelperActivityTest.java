/*
 * Checks that the size helper screen shows the size chart drawable and finishes when the chart is
 * tapped.
 */
package com.zenvelio.zenvelio.activity.home;

import android.widget.ImageView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SizeHelperActivityTest extends ShopTestCase {
    @Test
    public void showsTheChartAndClosesOnATap() {
        SizeHelperActivity activity = Robolectric.buildActivity(SizeHelperActivity.class).setup().get();
        ImageView chart = activity.findViewById(R.id.size_helper_iv);
        // The shadow records the resource id the drawable was created from, and the test compares
        // that id.
        assertEquals(R.drawable.size_helper, shadowOf(chart.getDrawable()).getCreatedFromResId());
        chart.performClick();
        assertTrue(activity.isFinishing());
    }
}
