/*
 * Tracks one gesture per view: if it began at the top and the finger has moved down by more than 2
 * pixels, the rest of the gesture is released to the parent and its move events are kept from the
 * view.
 */
package com.zenvelio.zenvelio.view.stone;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 与 CustGridView 相同的规则: 手势开始时已在顶部, 向下拖动超过2像素, 就把这次手势交给父容器(DragLayout翻页)
 */
class TopDragHandOff {
    private float mDownY;
    private boolean mConsume = true;
    private boolean mAtTop = true;

    /**
     * 在 dispatchTouchEvent 里先调用; 返回 false 时这个事件不再交给 View 自己
     */
    boolean keep(View v, MotionEvent ev, boolean atTop) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw Y is in screen coordinates, so the view's own scrolling does not shift it.
            mDownY = ev.getRawY();
            mConsume = true;
            mAtTop = atTop;
        } else if (action == MotionEvent.ACTION_MOVE && mConsume && mAtTop && ev.getRawY() - mDownY > 2) {
            mConsume = false;
        }
        // While consuming, ancestors are barred from intercepting; once released they may, so
        // DragLayout can claim the drag.
        v.getParent().requestDisallowInterceptTouchEvent(mConsume);
        // Only move events are dropped after release; down, up and cancel still reach the view so
        // it can reset.
        return mConsume || action != MotionEvent.ACTION_MOVE;
    }

    /** 列表为空, 或第一项可见且离顶部不足2像素 */
    static boolean isAtTop(AbsListView lv) {
        return lv.getChildCount() == 0 || lv.getFirstVisiblePosition() == 0 && Math.abs(lv.getChildAt(0).getTop()) < 2;
    }
}
