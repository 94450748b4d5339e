/*
 * Shows a pull-to-refresh list of recommended series fetched page by page over POST, and opens a
 * detail screen for a tapped row. init binds the status views and the list, then initHttp advances
 * mCurrentPage and sends it as current_page. On a flag of "01", initParseData appends the page's
 * series to mDatas, refreshes the adapter and copies the page's shop id and name into App. Pulling
 * down resets the page and clears the list before fetching, while pulling up fetches the next
 * page. Tapping a row posts that row's id to a detail endpoint and starts
 * GoodRecommendDetailActivity with the returned title and static_url.
 */
package com.zenvelio.zenvelio.fragment.home;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodRecommendDetailActivity;
import com.zenvelio.zenvelio.adapter.GoodRecommendAdapter;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.bean.GoodRecommendBean2;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 精选推荐
 */
public class GoodRecommendFragment extends BaseFragment{
    /**
     * Used both as the log tag and as the tag the requests are handed to HttpUtil under.
     */
    private static final String tag = GoodRecommendFragment.class.getSimpleName();
    private View mView;
    private PullToRefreshListView mPullLv;
    private GoodRecommendAdapter mAdapter;
    /**
     * Holds the most recently parsed page; it is replaced on every page and read by
     * initDefaultShopInfo for the shop fields.
     */
    private GoodRecommendBean2 mBean = null;
    /**
     * The same list instance is given to the adapter, so adding to or clearing it and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private ArrayList<GoodRecommendBean2.SeriesListBean> mDatas;
    /**
     * Last page number requested; initHttp increments it before sending, so a value of 0 makes the
     * next request ask for page 1.
     */
    private int mCurrentPage;
    /**
     * Reused for every list request; only current_page is put, so each call overwrites the
     * previous page value.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * The progress, no-data and network-failure layouts are switched between by ShowTool in the
     * request callbacks.
     */
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    @Override
    public void whenShow() {

    }

    @Override
    public void whenHide() {

    }

    @Override
    public void firstShow() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_good_recommend,container,false);
        Lu.e(tag,"onCreateView");
        // Each onCreateView builds a new empty list and adapter and requests page 1 again.
        init();
        return mView;
    }

    private void init() {
        // The status views must be bound before the first request, because both callbacks pass
        // them to ShowTool.
        initStyleView();
        mDatas = new ArrayList<>();
        mAdapter = new GoodRecommendAdapter(mDatas);
        mPullLv = (PullToRefreshListView)mView.findViewById(R.id.good_recommend_pull_listview);
        //初始化上拉下啦
        setPullListView();
        // Reset to 0 so the increment in initHttp makes this first request page 1.
        mCurrentPage = 0;
        initHttp();
    }

    private void setPullListView() {
        mPullLv.setAdapter(mAdapter);
        // BOTH enables the pull-down header and the pull-up footer, which map to the two callbacks
        // below.
        mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting and clearing first makes the fresh page 1 replace the rows rather than
                // append; after pages 1 to 3 were shown, this sends page 1 with an empty list.
                mCurrentPage = 0;
                mDatas.clear();
                initHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here, so the next page is appended; after page 2 this sends
                // current_page 3.
                initHttp();
            }
        });
        // The arguments (true, false) select only the header labels, and (false, true) below
        // selects only the footer labels.
        ILoadingLayout startLabels = mPullLv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));
        startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));
        startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));
        ILoadingLayout endLabels = mPullLv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));
        endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));
        endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));
        mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉头部，位置需减一
                GoodRecommendBean2.SeriesListBean bean = mDatas.get(position - 1);
                // A fresh map is used instead of mMap so the list's current_page value is not sent
                // with the detail request.
                Map<String, String> map = new HashMap<>();
                map.put("id", bean.getId());
                initItemHttpRequest(URLConstant.GOOD_RECOMMEND_DETAIL,map);
            }
        });
    }

    /**
     * 跳转到酷我音乐app
     */
    private void openKuwo() {
        Intent intent4 = new Intent();
        ComponentName me;
        me = new ComponentName("cn.kuwo.kwmusichd", "cn.kuwo.kwmusichd.WelcomeActivity");
        intent4.setComponent(me);
        startActivity(intent4);
    }

    private void initHttp() {
        // The page counter advances before the request is sent, whatever its outcome.
        mCurrentPage++;
        mMap.put("current_page",String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.GOOD_RECOMMEND,mMap);
    }

    private void initHttpRequest(String url, final Map<String, String> paramsMap){
        StringRequest request = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag,"精品推荐界面请求成功:"+response);
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,"精品推荐界面请求失败:"+error.getMessage());
                // Shows the network-failure view, whose retry button reruns init when a network is
                // connected.
                ShowTool.showNetFail(mRlPb,mRlNoData,mRlNetFail);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds a new map from paramsMap each time Volley asks for the POST body.
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map;
                // When App.isLogining is set, the headers become only a PHPSESSID cookie built
                // from App.getSessionId; otherwise Volley's default headers are used.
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
            // getString throws if flag is missing, and malformed JSON throws from the constructor;
            // both end in the catch below.
            String flag = jsonObject.getString("flag");
            // "01" means a page of data; any other flag is treated as the end of the list, so the
            // refresh indicator is stopped and a no-more message is shown.
            if("01".equals(flag)){
                ShowTool.showNormalData(mRlPb,mRlNoData,mRlNetFail);
                initShowData(response);
            }else{
                mPullLv.onRefreshComplete();
                TuUtil.show(R.string.no_more_good);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initShowData(String response) {
        // Parses the whole response again with Gson into the bean that holds the series list and
        // shop info.
        mBean = HttpUtil.getGson().fromJson(response, GoodRecommendBean2.class);
        mDatas.addAll(mBean.getSeries_list());
        mAdapter.notifyDataSetChanged();
        // Ends the header or footer refresh indicator once the new rows are in.
        mPullLv.onRefreshComplete();
        // Each successful page overwrites App.shop_id and App.shop_name with that page's shop
        // info.
        initDefaultShopInfo();
    }

    /**
     * 从该界面中获取默认的shop信息
     */
    private void initDefaultShopInfo() {
        App.shop_id = mBean.getShop_info().getId();
        App.shop_name = mBean.getShop_info().getName();
    }

    private void initItemHttpRequest(String url, final Map<String, String> paramsMap) {
        // The loading dialog is shown before sending and hidden in both callbacks.
        Load.getInst().showDialog(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag,"get请求成功:"+response);
                // Hidden before parsing, so the dialog closes even if parsing throws.
                Load.getInst().hideDialog();
                initItemParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,"get请求失败:"+error.getMessage());
                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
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

    protected void initItemParseData(String response) {
        try{
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // On "01", title and static_url are read from series_detail and passed to the detail
            // activity; any other flag opens nothing.
            if("01".equals(flag)){
                JSONObject detail = jsonObject.getJSONObject("series_detail");
                String static_url = detail.getString("static_url");
                String title = detail.getString("title");
                // mActivity is the host activity reference kept by BaseFragment.
                Intent intent = new Intent(mActivity, GoodRecommendDetailActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("static_url", static_url);
                mActivity.startActivity(intent);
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
        // The retry button reruns init only while a network is connected, which rebuilds the list
        // and restarts from page 1.
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.isNetworkConnected()) {
                    init();
                }else{
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        // Starts in the progress state until a callback switches to data, no-data or network
        // failure.
        ShowTool.showProgressBar(mRlPb,mRlNoData,mRlNetFail);
    }

}
