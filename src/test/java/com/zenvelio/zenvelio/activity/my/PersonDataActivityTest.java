/*
 * Tests for the personal data screen: showing the member's fields, editing name and WeChat through
 * a separate edit activity, choosing address, birthday and gender in popups and dialogs, and
 * uploading an album photo to the in-process store. Before each test the member logs in,
 * App.hasChangeInfo is cleared and the screen is built, waiting until the name has loaded. Text
 * edits go through edit, which takes the screen's start-for-result intent, builds and drives the
 * edit activity, then passes its result code and intent back to the screen by hand with
 * receiveResult. The picker helpers change the wheels and then call their listeners as a user
 * scroll would.
 */
package com.zenvelio.zenvelio.activity.my;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonDataActivityTest extends ShopTestCase {
    private PersonDataActivity mActivity;

    @Before
    public void openAsMember() throws Exception {
        loginAs(PHONE, PASSWORD);
        // The flag is static, so it is cleared here to make the photo test's assertTrue depend on
        // that test's upload alone.
        App.hasChangeInfo = false;
        mActivity = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
        // The name is the signal that the member data has arrived; the other fields are then read
        // without waiting.
        waitFor(() -> "林小薇".equals(text(R.id.my_person_data_tv_name)));
    }

    @Test
    public void showsTheMemberAndSavesNameAndWechat() {
        assertEquals(PHONE, text(R.id.my_person_data_tv_phone));
        assertEquals("女", text(R.id.my_person_data_tv_gender));
        assertEquals("1990-05-20", text(R.id.my_person_data_tv_birthday));
        assertEquals("福建省-龙岩市-新罗区 - 中山街8号", text(R.id.my_person_data_tv_address));
        assertEquals("linxw_1990", text(R.id.my_person_data_tv_wechat));

        mActivity.findViewById(R.id.my_person_data_rl_name).performClick();
        // Name accepts only Chinese characters, so Latin input must give a toast first; then a
        // valid name is saved.
        edit("Lily", "姓名只能是中文", "王芳");
        waitFor(() -> "王芳".equals(text(R.id.my_person_data_tv_name)));

        mActivity.findViewById(R.id.my_person_data_rl_wechat).performClick();
        edit("12ab", "微信号格式不正确", "wangfang_88");
        waitFor(() -> "wangfang_88".equals(text(R.id.my_person_data_tv_wechat)));
    }

    @Test
    public void savesAddressBirthdayAndGenderFromThePickers() {
        mActivity.findViewById(R.id.my_person_data_rl_address).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = window.getContentView();
        // The district wheel's starting choice is checked before any wheel is moved.
        assertEquals("武平县", shown(wheels.findViewById(R.id.id_district)));
        scrollTo(wheels.findViewById(R.id.id_province), "广东省");
        // Only the province was scrolled, yet the city wheel now shows that province's first city,
        // so the province listener reloads the city wheel.
        assertEquals("广州市", shown(wheels.findViewById(R.id.id_city)));
        scrollTo(wheels.findViewById(R.id.id_city), "深圳市");
        scrollTo(wheels.findViewById(R.id.id_district), "南山区");
        wheels.findViewById(R.id.window_address_tv_sure).performClick();
        // After the wheels are confirmed the screen opens the edit activity for the street part;
        // the saved address joins province-city-district and the street with " - ".
        edit(null, null, "科技园1号");
        waitFor(() -> "广东省-深圳市-南山区 - 科技园1号".equals(text(R.id.my_person_data_tv_address)));

        mActivity.findViewById(R.id.my_person_data_rl_birthday).performClick();
        // Idling shows the date dialog before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // find searches the dialog's views for its DatePicker; the month argument counts from 0,
        // so 2 gives March and the text reads 1992-03-15.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DatePicker.class).updateDate(1992, 2, 15);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1992-03-15".equals(text(R.id.my_person_data_tv_birthday)));

        mActivity.findViewById(R.id.my_person_data_rl_gender).performClick();
        // Item 0 of the gender dialog is saved as 男.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "男".equals(text(R.id.my_person_data_tv_gender)));
    }

    @Test
    public void uploadsAPhotoPickedFromTheAlbum() {
        String before = image();
        mActivity.findViewById(R.id.my_person_data_rl_head).performClick();
        // The request-for-result is captured so receiveResult below can answer the same request.
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registers bytes for the content URI so the screen can read the photo through its
        // ContentResolver; the bytes are the store's placeholder image.
        shadowOf(mActivity.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(Store.get().placeholder()));
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The upload counts as done once the member's stored image differs from the value read
        // before the click.
        waitFor(() -> !image().equals(before));
        assertTrue(App.hasChangeInfo);
    }

    /** 在编辑界面先输入 bad(应提示 toast), 再保存 good, 把结果交回资料界面 */
    private void edit(String bad, String toast, String good) {
        // Consumes the start-for-result made by the click that preceded this call.
        ShadowActivity.IntentForResult next = shadowOf(mActivity).getNextStartedActivityForResult();
        PersonDataEditActivity edit = Robolectric.buildActivity(PersonDataEditActivity.class, next.intent).setup().get();
        EditText content = edit.findViewById(R.id.my_personal_data_edit_et_content);
        if (bad != null) {
            content.setText(bad);
            edit.findViewById(R.id.my_personal_data_edit_tv_save).performClick();
            // Invalid input keeps the edit screen open and shows a toast with this text.
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        content.setText(good);
        edit.findViewById(R.id.my_personal_data_edit_tv_save).performClick();
        // Saving may wait on a request, so the test waits until the edit activity finishes itself.
        waitFor(edit::isFinishing);
        // The edit activity's result code and intent are delivered to the screen under the
        // original request.
        shadowOf(mActivity).receiveResult(next.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private static String shown(NumberPicker picker) {
        // Indexes the labels by the picker value, which gives the shown label when the minimum
        // value is 0.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    /** 像手指滚动一样选中 value */
    private static void scrollTo(NumberPicker picker, String value) {
        int old = picker.getValue();
        // value must be one of the displayed labels; its index becomes the new value.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        // setValue does not notify the listener, so the test calls it with old and new values as a
        // finger scroll would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
    }

    private static String image() {
        // Reads the member row while holding the store's monitor, like the other store reads in
        // these tests.
        synchronized (Store.get()) {
            return Store.s(Store.get().find("members", "phone_number", PHONE), "image");
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the given view included, or null
     * when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the condition skips the loop for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
