/*
 * Grid that decides, for each touch gesture, whether it or its parent scrolls. On ACTION_DOWN it
 * records the start Y and whether the grid is at its top. While the finger moves, it keeps asking
 * the parent not to intercept until a downward drag of more than 2 px starts at the top. After
 * that, the rest of the gesture goes to the parent and is no longer dispatched to the grid.
 */
package com.zenvelio.zenvelio.view.stone;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 解决 GridView与SrollView 嵌套后的滑动冲突问题
 */
public class CustGridView extends GridView
{

    float downY = 0;//记录初始位置
    boolean needConsumeTouch = true;//是否需要消费掉触摸事件
    boolean allowDragTop = true;//GridView是否滑到了顶部

    public CustGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustGridView(Context context)
    {
        this(context, null);
    }

    public CustGridView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            downY = ev.getRawY();
            needConsumeTouch = true;
            allowDragTop = isAtTop();//判断是否滑动到了顶部
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (!needConsumeTouch)//既完全放给父ScrollView处理
            {
                getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false without calling super keeps this move event from reaching the
                // grid itself.
                return ret;
            }
            if(allowDragTop)
            {
                float yInterval = (ev.getRawY() - downY);
                // Raw Y grows downward, so a touch starting at 500 and moving to 503 gives 3,
                // which hands the gesture to the parent.
                if (yInterval > 2)//向下滑动，且GridView在顶部
                {
                    needConsumeTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return ret;
                }
            }
        }
        // Reached for DOWN, UP and moves that did not hand the gesture over; an UP after a
        // hand-over still passes false here.
        getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
        ret = super.dispatchTouchEvent(ev);
        return ret;
    }

    private boolean isAtTop()
    {
        boolean resultValue = false;
        int childNum = getChildCount();
        if(childNum == 0)
            resultValue = true;
        else
        {
            if(getFirstVisiblePosition() == 0)//第一个Item可视
            {
                View firstView = getChildAt(0);
                // The first item must sit within 2 px of the grid's top edge, the same tolerance
                // used for the drag threshold.
                if(Math.abs(firstView.getTop()) < 2)
                    resultValue = true;
            }
            Log.e("CustGridView","getFirstVisiblePosition="+getFirstVisiblePosition());
            Log.e("CustGridView","firstView.getTop="+getChildAt(0).getTop());
        }
        Log.e("CustGridView","isAtTop="+resultValue);
        return resultValue;
    }
}
