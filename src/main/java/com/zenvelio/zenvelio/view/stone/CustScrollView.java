/*
 * Scroll view that applies the mirror rule of the grid: it holds the gesture by asking its parent
 * not to intercept. Once an upward drag of more than 2 px starts while it is scrolled to the
 * bottom, it hands the rest of the gesture to the parent and stops dispatching it to itself.
 */
package com.zenvelio.zenvelio.view.stone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *  解决ScrollView与Gridview嵌套问题
 */
public class CustScrollView extends ScrollView {
    float downY = 0;
    boolean needConsumeTouch = true;
    boolean allowDragBottom = true;

    public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustScrollView(Context context) {
        this(context, null);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            needConsumeTouch = true;
            // The bottom counts as reached when the visible bottom is within 2 px of the content
            // height: with a range of 1000 and a height of 400, a scrollY of 598 qualifies.
            if(getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange()-2)//已滚到底部,容忍2个像素的误差
                allowDragBottom = true;
            else
                allowDragBottom = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!needConsumeTouch) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return ret;
            }
            if(allowDragBottom){
                // Positive when the finger moved up, the reverse of the grid's downward check.
                float yInterval = (downY - ev.getRawY());
                if (yInterval > 2)//向上滑动，且View在底部
                {
                    needConsumeTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return ret;
                }
            }
        }
        getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
        ret = super.dispatchTouchEvent(ev);
        return ret;
    }
}
