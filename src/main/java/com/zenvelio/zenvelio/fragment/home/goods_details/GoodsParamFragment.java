/*
 * Shows a product's parameter page by posting goods_id to a parameters endpoint, reading
 * parameter_static_url from a flag "01" response and loading that address in a CustWebView with
 * JavaScript enabled. The progress view stays until the web chrome client reports progress 100,
 * which switches to the content. A request error shows the network-failure view, and any other
 * flag shows the no-data view. The retry button reissues only the request, since the status views
 * are already bound.
 */
package com.zenvelio.zenvelio.fragment.home.goods_details;

import com.zenvelio.zenvelio.common.URLConstant;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.zenvelio.zenvelio.view.stone.CustWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 产品详情商品参数fragment
 */
public class GoodsParamFragment extends Fragment{
    private static final String tag = GoodsParamFragment.class.getSimpleName();
    private View mView;
    private CustWebView mWv;
    /**
     * Product id sent as goods_id in the parameters request.
     */
    private String id;
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    public GoodsParamFragment(String id){
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_goods_param, container, false);
        // Bound before init, so initShowData can load into it when the response arrives.
        mWv = (CustWebView)mView.findViewById(R.id.fragment_home_goods_param_wv);
        init();
        return mView;
    }

    private void init() {
        initStyleView();
        initHttp();
    }

    private void initHttp() {
        // Only goods_id is sent; this screen has no paging.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id",id);
        initHttpRequest(URLConstant.GOODS_PARAM, map);
    }

    private void initHttpRequest(String url, final Map<String, String> paramsMap){
        StringRequest request = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag,"商品参数请求成功:"+response);
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,"商品参数请求失败:"+error.getMessage());
                // Shows the network-failure view, whose retry calls initHttp again.
                ShowTool.showNetFail(mRlPb,mRlNoData,mRlNetFail);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map;
                if(App.isLogining){
                    map = new HashMap<>();
                    map.put("Cookie","PHPSESSID="+App.getSessionId());
                }else{
                    map = super.getHeaders();
                }
                return map;
            }
        };
        HttpUtil.request(tag,request);
    }

    private void initParseData(String response) {
        try{
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            if("01".equals(flag)){
                // getString throws if parameter_static_url is missing, which ends in the catch
                // below with no view change.
                String parameter_static_url = jsonObject.getString("parameter_static_url");
                initShowData(parameter_static_url);
            }else{
                // Any flag other than "01" shows the no-data view and loads nothing.
                ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initShowData(String parameter_static_url) {
        // JavaScript and both clients are set before loadUrl, so progress reports for this load
        // reach MyWebChromeClient.
        mWv.getSettings().setJavaScriptEnabled(true);
        mWv.setWebViewClient(new MyWebViewClient());
        mWv.setWebChromeClient(new MyWebChromeClient());
        mWv.loadUrl(parameter_static_url);
    }

    private void initStyleView() {
        mRlPb = (RelativeLayout)mView.findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout)mView.findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout)mView.findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout)mView.findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.isNetworkConnected()) {
                    // Only the request is repeated, because the status views and this listener are
                    // already bound from the first init.
                    initHttp();
                }else{
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        ShowTool.showProgressBar(mRlPb,mRlNoData,mRlNetFail);
    }

    /**
     * Progress callbacks drive the only switch from the progress view to the loaded page.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Lu.e(tag,"onProgressChanged,newProgress="+newProgress);
            // 页面加载完成后显示内容
            if(newProgress == 100){
                ShowTool.showNormalData(mRlPb,mRlNoData,mRlNetFail);
            }
        }
    }

    /**
     * Logs page start and finish only; the content switch is made in MyWebChromeClient.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Lu.e(tag,"onPageFinished,url="+url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Lu.e(tag,"onPageStarted,url="+url);
            super.onPageStarted(view, url, favicon);
        }
    }
}
