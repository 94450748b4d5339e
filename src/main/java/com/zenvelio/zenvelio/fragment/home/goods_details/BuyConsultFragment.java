/*
 * Lists the latest buyer questions for one product, loads further pages when the list is scrolled
 * to its end, and offers a button that opens PublishConsultActivity for logged-in users. The
 * product id comes through the constructor and is sent as goods_id, together with current_page, on
 * each POST. mIsLoadingMore is set when a scroll-triggered load starts and cleared in both
 * response callbacks, so scroll-triggered loads don't overlap. A flag of "01" appends the page to
 * mData; any other flag shows the no-data view only while the list is still empty.
 */
package com.zenvelio.zenvelio.fragment.home.goods_details;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.PublishConsultActivity;
import com.zenvelio.zenvelio.adapter.BuyConsultFragmentAdapter;
import com.zenvelio.zenvelio.bean.BuyConsultFragmentBean;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.zenvelio.zenvelio.view.stone.CustListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 产品详情最新咨询fragment
 */
public class BuyConsultFragment extends Fragment{
    private static final String tag = BuyConsultFragment.class.getSimpleName();
    private View mView;
    private CustListView mLv;
    private List<BuyConsultFragmentBean.GoodsAdviceListBean> mData;
    private BuyConsultFragmentAdapter mAdapter;
    /**
     * Product id sent as goods_id with every page request and passed as the "id" extra to the
     * publish screen.
     */
    private String id;
    private TextView mTv;
    /**
     * Last page requested; initHttp increments it before sending.
     */
    private int mCurrentPage;
    /**
     * Set only by the scroll listener and cleared by either response callback, so the end of the
     * list triggers one request at a time.
     */
    private boolean mIsLoadingMore = false;
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    /**
     * Stores the product id that every request and the publish button rely on.
     */
    public BuyConsultFragment(String id){
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_buy_consult, container, false);
        init();
        return mView;
    }

    private void init() {
        initStyleView();
        mTv = (TextView)mView.findViewById(R.id.fragment_home_buy_consult_tv);
        mLv = (CustListView)mView.findViewById(R.id.fragment_home_buy_consult_lv);
        mData = new ArrayList<>();
        mAdapter = new BuyConsultFragmentAdapter(mData);
        mLv.setAdapter(mAdapter);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部时加载下一页
                boolean canLoadMore = false;
                // Requiring firstVisibleItem above 0 means a list whose first row is still showing
                // never triggers a load; with 20 items, 8 visible and first visible 12, 12 >= 20 -
                // 8 holds, so the next page loads.
                if (firstVisibleItem > 0) {
                    canLoadMore = firstVisibleItem >= (totalItemCount - visibleItemCount + 0);
                }
                if (!mIsLoadingMore && canLoadMore) {
                    mIsLoadingMore = true;
                    Lu.e(tag,"loadMore");
                    initHttp();
                }
            }

        });
        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing requires a logged-in user; otherwise only a login prompt is shown.
                if (!App.isLogining) {
                    TuUtil.show(R.string.please_login);
                } else {
                    Intent intent = new Intent(getActivity(), PublishConsultActivity.class);
                    intent.putExtra("id", id);
                    Lu.e(tag, "点击了发表咨询:id=" + id);
                    startActivity(intent);
                }
            }
        });
        // Reset so the increment in initHttp makes the first request page 1.
        mCurrentPage = 0;
        initHttp();
    }

    private void initHttp() {
        mCurrentPage++;
        // A new map per call carries the fixed goods_id and the just-incremented page.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id",id);
        map.put("current_page",String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.GOODS_BUY_CONSULT, map);
    }


    private void initHttpRequest(String url, final Map<String, String> paramsMap){
        StringRequest request = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag,"请求成功:"+response);
                // Cleared before parsing, so the next scroll to the end can load again even if
                // parsing throws.
                mIsLoadingMore = false;
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,"请求失败:"+error.getMessage());
                mIsLoadingMore = false;
                // Shows the network-failure view; its retry button reruns init.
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
                // Logged-in requests carry only a PHPSESSID cookie from App.getSessionId;
                // otherwise Volley's default headers are used.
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
            // "01" appends the parsed goods_advice_list to the shared mData and refreshes the
            // adapter.
            if("01".equals(flag)){
                ShowTool.showNormalData(mRlPb,mRlNoData,mRlNetFail);
                BuyConsultFragmentBean bean = HttpUtil.getGson().fromJson(response,BuyConsultFragmentBean.class);
                mData.addAll(bean.getGoods_advice_list());
                mAdapter.notifyDataSetChanged();
            }else{
                // A non-"01" flag with no rows shows the no-data view; with rows already loaded,
                // for example once pages run out, the existing list stays visible.
                if(mData.size()==0){
                    ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
                }else{
                    ShowTool.showNormalData(mRlPb,mRlNoData,mRlNetFail);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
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
                // Retry reruns init only while a network is connected, building a new adapter and
                // restarting from page 1.
                if(NetUtil.isNetworkConnected()) {
                    init();
                }else{
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        ShowTool.showProgressBar(mRlPb,mRlNoData,mRlNetFail);
    }
}
