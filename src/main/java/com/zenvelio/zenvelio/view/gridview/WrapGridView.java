/*
 * A GridView measured against a huge AT_MOST height so it takes the full height of its rows
 * instead of scrolling.
 */
package com.zenvelio.zenvelio.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容展开的GridView(放在可滚动的容器里, 不自己滚动)
 */
public class WrapGridView extends GridView {

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps sizes in 30 bits, so shifting right by 2 gives the largest size that
        // fits beside the mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
