/*
 * A ProgressBar subclass with only the XML-inflation constructor, so its look comes from its
 * layout attributes.
 */
package com.zenvelio.zenvelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 提交时显示的加载圈
 */
public class CustomLoadingView extends ProgressBar {

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
