/*
 * Shows the goods' graphic detail page by loading the URL given to the constructor into a custom
 * WebView, with JavaScript enabled. A progress overlay is shown while the page loads and is
 * swapped for the normal content once the WebChromeClient reports 100% progress. The retry area on
 * the network-failure overlay only shows a toast when offline; it does not reload the page.
 */
package com.zenvelio.zenvelio.fragment.home.goods_details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.zenvelio.zenvelio.view.stone.CustWebView;

public class GraphicDetailsFragment extends Fragment {
    private static final String tag = GraphicDetailsFragment.class.getSimpleName();
    private View mView;
    private CustWebView mWv;
    /**
     * Set only through the constructor and loaded once in init().
     */
    private String static_url;
    /**
     * Three status overlays that are always handed together to the ShowTool helpers, which switch
     * between progress, no-data and network-failure states.
     */
    private RelativeLayout mRlPb,mRlNoData,mRlNetFail;
    private LinearLayout mLlNetFail;

    public GraphicDetailsFragment(String static_url) {
        this.static_url = static_url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_graphic_detail, container, false);
        mWv = (CustWebView) mView.findViewById(R.id.fragment_home_graphic_detail_wv2);
        init();
        return mView;
    }

    private void init() {
        // Must run before loadUrl so the overlay fields are assigned before any progress callback
        // reaches MyWebChromeClient.
        initStyleView();
        WebSettings ws = mWv.getSettings();
        ws.setJavaScriptEnabled(true);
        mWv.setWebChromeClient(new MyWebChromeClient());
        mWv.loadUrl(static_url);
    }


    private void initStyleView() {
        mRlPb = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) mView.findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) mView.findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);

        // When the network is up, a click here does nothing at all.
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkConnected()) {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
    }

    class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Lu.e(tag,"onProgressChanged,newProgress="+newProgress);
            // Progress callbacks can arrive many times, for example 10, 60, 100; only the call
            // with 100 switches the overlays to normal content.
            if (newProgress==100){
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
            }
        }
    }
}
