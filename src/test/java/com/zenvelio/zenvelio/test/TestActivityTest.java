/*
 * Exercises the TestActivity demo screen: the MD5 display, the load view's progress, fail and
 * no-data states, picking a photo, launching Test2Activity and the ExitManager activity list, and
 * a carousel built from the stored discover cycles. Buttons are found by label text through a
 * recursive search of the decor view, so click takes a string resource id, not a view id. open
 * builds a new activity before each test.
 */
package com.zenvelio.zenvelio.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;
import com.zenvelio.zenvelio.manager.ExitManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class TestActivityTest extends ShopTestCase {
    private TestActivity mActivity;

    @Before
    public void open() {
        mActivity = Robolectric.buildActivity(TestActivity.class, new Intent()).setup().get();
    }

    @Test
    public void showWritesTheMd5OfTheTypedText() {
        // With the input empty, show raises a toast instead of writing a digest.
        click(R.string.test_show);
        assertEquals("空的", ShadowToast.getTextOfLatestToast());
        ((EditText) mActivity.findViewById(R.id.test_et_md5_1)).setText("abc");
        click(R.string.test_show);
        // Expects the hex MD5 of "abc" after an "md5:" prefix.
        assertEquals("md5:900150983cd24fb0d6963f7d28e17f72", text(R.id.test_tv_md5_2));
    }

    @Test
    public void theLoadViewSwitchesItsStates() {
        click(R.string.test_load);
        assertShown(R.id.common_progress_bar);
        click(R.string.test_fail);
        assertShown(R.id.common_net_fail);
        // Tapping the fail view's retry area raises a toast.
        mActivity.findViewById(R.id.style_net_fail_ll).performClick();
        assertEquals("再次请求", ShadowToast.getTextOfLatestToast());
        click(R.string.test_nodata);
        assertShown(R.id.common_no_data);
        click(R.string.test_hid);
        // 0 matches none of the state ids, so all three must be hidden.
        assertShown(0);
    }

    @Test
    public void albumShowsThePickedPicture() {
        click(R.string.test_album);
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/3");
        // Registers image bytes for the URI so the picked picture can be read and decoded.
        shadowOf(mActivity.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Store.get().placeholder()));
        // Simulates the gallery returning the photo URI as the result data.
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) mActivity.findViewById(R.id.camera_iv)).getDrawable();
        assertNotNull(shown.getBitmap());
    }

    @Test
    public void fourthOpensTheSecondScreenAndFirstListsBoth() throws Exception {
        click(R.string.test_fourth);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Test2Activity.class.getName(), next.getComponent().getClassName());
        Test2Activity second = Robolectric.buildActivity(Test2Activity.class, next).setup().get();
        click(R.string.test_first);
        // activityList is private, so reflection reads it from the singleton.
        Field field = ExitManager.class.getDeclaredField("activityList");
        field.setAccessible(true);
        List<?> open = (List<?>) field.get(ExitManager.getInstance());
        // Compares only the last two entries, so entries added earlier are ignored; the order must
        // be mActivity, then second.
        assertEquals(List.of(mActivity, second), open.subList(open.size() - 2, open.size()));
    }

    @Test
    public void theCarouselShowsTheDiscoverCyclesAndSwitchesByHand() {
        // The pager is the first child of the carousel container.
        ViewPager vp = (ViewPager) ((ViewGroup) mActivity.findViewById(R.id.test_carousel_image_view)).getChildAt(0);
        waitFor(() -> vp.getAdapter() != null);
        // One page per stored discover cycle.
        assertEquals(Store.get().list("discover_cycles").size(), vp.getAdapter().getCount());
        vp.getChildAt(0).performClick();
        assertEquals("点击了第0项", ShadowToast.getTextOfLatestToast());
        click(R.string.test_camera);
        // Pressing the camera button is expected to move the pager off page 0.
        assertNotEquals(0, vp.getCurrentItem());
    }

    private void click(int label) {
        find(mActivity.getWindow().getDecorView(), mActivity.getString(label)).performClick();
    }

    private static Button find(View view, String label) {
        // A depth-first search: the first button in child order whose text matches wins, and null
        // is returned when none does.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 只有 id 这一个状态视图可见(0 = 全部隐藏) */
    private void assertShown(int id) {
        // For each state view, only the one equal to id may be visible.
        for (int state : new int[]{R.id.common_progress_bar, R.id.common_net_fail, R.id.common_no_data}) {
            assertEquals(state == id, mActivity.findViewById(state).getVisibility() == View.VISIBLE);
        }
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }
}
