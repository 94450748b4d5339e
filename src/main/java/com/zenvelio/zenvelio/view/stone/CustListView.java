/*
 * A ListView that passes a downward drag started at the top of the list to its parent through
 * TopDragHandOff.
 */
package com.zenvelio.zenvelio.view.stone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 解决 ListView 与外层拖动翻页的滑动冲突(同 CustGridView)
 */
public class CustListView extends ListView {
    private TopDragHandOff mHandOff = new TopDragHandOff();

    public CustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once the hand-off drops a move, the short-circuit skips super, so the list neither
        // scrolls nor consumes it.
        return mHandOff.keep(this, ev, TopDragHandOff.isAtTop(this)) && super.dispatchTouchEvent(ev);
    }
}
