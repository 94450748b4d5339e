/*
 * A WebView that passes a downward drag begun at scroll offset 0 to its parent through
 * TopDragHandOff.
 */
package com.zenvelio.zenvelio.view.stone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 解决 WebView 与外层拖动翻页的滑动冲突(同 CustGridView)
 */
public class CustWebView extends WebView {
    private TopDragHandOff mHandOff = new TopDragHandOff();

    public CustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the top test differs from CustListView: a vertical scroll offset of zero.
        return mHandOff.keep(this, ev, getScrollY() == 0) && super.dispatchTouchEvent(ev);
    }
}
