/*
 * Shared base for the message-list tests. open logs in as the seeded member, builds the screen,
 * stores its pull-to-refresh list in mLv and waits for the first page. The other helpers read that
 * list through the wrapped adapter, so row indices leave out the header the list adds; tap and
 * deleteRow pass position i + 1 to account for it. pull calls the refresh listener the screen
 * registered, just as a real pull would.
 */
package com.zenvelio.zenvelio.activity.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvelio.zenvelio.ShopTestCase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息列表测试的公用操作: 下拉/上拉, 读第 i 行(不含列表头), 点击, 长按删除.
 */
public abstract class MessageListTestCase extends ShopTestCase {
    /**
     * Set by open; subclasses pass it to the static helpers.
     */
    protected PullToRefreshListView mLv;

    /** 以种子会员登录, 打开列表界面, 等第一页到达 */
    protected <A extends Activity> ActivityController<A> open(Class<A> screen, int listId) throws Exception {
        loginAs(PHONE, PASSWORD);
        ActivityController<A> c = Robolectric.buildActivity(screen).setup();
        mLv = c.get().findViewById(listId);
        // The first page counts as arrived once the wrapped adapter has any row; a screen that
        // loads an empty list would never meet this.
        waitFor(() -> count(mLv) > 0);
        return c;
    }

    /** 像手指下拉(down)或上拉那样触发界面设的刷新监听 */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshListView lv, boolean down) throws Exception {
        // Reads PullToRefreshBase's private listener field by reflection, so pull needs the screen
        // to have registered an OnRefreshListener2.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
        if (down) {
            l.onPullDownToRefresh(lv);
        } else {
            l.onPullUpToRefresh(lv);
        }
    }

    private static ListAdapter adapter(PullToRefreshListView lv) {
        // The refreshable ListView wraps the screen's adapter in a HeaderViewListAdapter because
        // of the header; unwrapping it gives indices that start at the first message.
        return ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    protected static int count(PullToRefreshListView lv) {
        return adapter(lv).getCount();
    }

    /** 第 i 条消息的行视图 */
    protected static View row(PullToRefreshListView lv, int i) {
        // Builds a fresh row view with no convertView on each call.
        return adapter(lv).getView(i, null, lv.getRefreshableView());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        // Searches the whole decor view, so any view in the window can be read by id.
        return text(a.getWindow().getDecorView(), id);
    }

    /** 点第 i 条(列表头占位置 0) */
    protected static void tap(PullToRefreshListView lv, int i) {
        // Passes the row view, the ListView position i + 1 and the id i.
        lv.getRefreshableView().performItemClick(row(lv, i), i + 1, i);
    }

    /** 长按第 i 条, 在对话框里点确定 */
    protected static void deleteRow(PullToRefreshListView lv, int i) {
        ListView list = lv.getRefreshableView();
        // Calls the long-click listener directly, then presses the positive button of the latest
        // dialog, so the listener must show an AlertDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row(lv, i), i + 1, i);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** 秒时间戳按格式显示(与界面同一时区) */
    protected static String date(long seconds, String format) {
        // Seconds are multiplied by 1000 for Date; SimpleDateFormat uses the default time zone and
        // locale, e.g. seconds 1 becomes Date(1000).
        return new SimpleDateFormat(format).format(new Date(seconds * 1000));
    }
}
