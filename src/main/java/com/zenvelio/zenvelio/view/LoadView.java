/*
 * A FrameLayout that inflates its own loading, no-data and failure views and shows at most one at
 * a time. Each public method hands the chosen view to show, which compares by reference; hideAll
 * passes null, so all three go GONE.
 */
package com.zenvelio.zenvelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvelio.zenvelio.R;

/**
 * 自带状态视图的加载控件: 加载中 / 加载失败(点击重试) / 暂无数据 / 全部隐藏
 */
public class LoadView extends FrameLayout {
    private View mProgressBar;
    private View mNoData;
    private View mNetFail;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated layout inside this view, so the lookups below find
        // its ids.
        LayoutInflater.from(context).inflate(R.layout.style_state_views, this, true);
        mProgressBar = findViewById(R.id.common_progress_bar);
        mNoData = findViewById(R.id.common_no_data);
        mNetFail = findViewById(R.id.common_net_fail);
    }

    public void showLoading() {
        show(mProgressBar);
    }

    public void showFail() {
        show(mNetFail);
    }

    public void showNoData() {
        show(mNoData);
    }

    public void hideAll() {
        show(null);
    }

    public void setFailClick(View.OnClickListener listener) {
        // Looked up on each call rather than kept in a field.
        findViewById(R.id.style_net_fail_ll).setOnClickListener(listener);
    }

    private void show(View view) {
        mProgressBar.setVisibility(view == mProgressBar ? VISIBLE : GONE);
        mNoData.setVisibility(view == mNoData ? VISIBLE : GONE);
        mNetFail.setVisibility(view == mNetFail ? VISIBLE : GONE);
    }
}
