/*
 * Opens a web page given by the "static_url" extra and shows the "title" extra in the header. A
 * progress overlay stays up until MyWebChromeClient reports full progress. MyWebViewClient only
 * logs page start and finish. The back button finishes the activity without setting a result.
 */
package com.zenvelio.zenvelio.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

public class GoodRecommendDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = GoodRecommendDetailActivity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private TextView mTitle;
    private WebView mWv;
    private String title;
    private String url;

    private RelativeLayout mRlPb;// 进度条
    private RelativeLayout mRlNoData;// 未加载到数据
    private RelativeLayout mRlNetFail;// 网络错误
    private LinearLayout mLlNetFail;// 点我重新进入，布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_good_recommend_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        // initView must come before initData, because initData writes to mTitle and mWv, which
        // findViewById assigns there.
        initStyleView();
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves url null, and that null is passed straight to loadUrl.
        url = intent.getStringExtra("static_url");
        title = intent.getStringExtra("title");
        mTitle.setText(title);
        Lu.e(tag, "url:" + url);
        mWv.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page opens load inside this WebView and are not
        // handed to another app.
        mWv.setWebViewClient(new MyWebViewClient());
        mWv.setWebChromeClient(new MyWebChromeClient());
        mWv.loadUrl(url);
    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.home_good_recommend_detail_iv_back);
        mTitle = (TextView) findViewById(R.id.home_good_recommend_detail_tv_title);
        mWv = (WebView) findViewById(R.id.home_good_recommend_detail_wv);
        mRlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_good_recommend_detail_iv_back:
                // Unlike the other detail screens, this one returns no result intent.
                finish();
                break;
        }
    }

    /**
     * 初始化请求显示界面
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        // The overlay is shown first so the screen is never blank before the page begins loading.
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNetworkConnected = NetUtil.isNetworkConnected();
                if (!isNetworkConnected) {//网络不可用
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });

        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Lu.e(tag, "onProgressChanged,newProgress=" + newProgress);
            // The overlay is switched off only at exactly 100, which a load reports once it
            // finishes.
            if (newProgress == 100) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
            }
        }
    }

    /**
     * Both overrides only log the URL and then call the default behaviour.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Lu.e(tag, "onPageFinished,url=" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Lu.e(tag, "onPageStarted,url=" + url);
            super.onPageStarted(view, url, favicon);
        }
    }
}
