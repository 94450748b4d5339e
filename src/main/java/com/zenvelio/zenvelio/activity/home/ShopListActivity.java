/*
 * Lists the user's shops and returns the one picked to the caller. init reads the current shop_id
 * from the intent for the adapter, sets up the state views, then sends a Volley POST with no
 * parameters. The POST carries a PHP session cookie when App.isLogining is set. A reply with flag
 * "01" is parsed with Gson and appended to mData. Tapping a row stores the shop in SPUtil and
 * finishes with RESULT_OK.
 */
package com.zenvelio.zenvelio.activity.home;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.zenvelio.zenvelio.adapter.ShopListAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.ShopListBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 门店列表页面
 *
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = ShopListActivity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private PullToRefreshListView mPullLv;
    private ShopListAdapter mAdapter;
    /**
     * Shared with the adapter. Replies append to it, so it must be cleared before each fresh load
     * or rows repeat.
     */
    private List<ShopListBean.MyShopListBean> mData;


    /**
     * 当前门店id
     */
    private String shop_id;
    // 无数据和网络加载失败
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_shop_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }

    /**
     * The net-fail retry also calls this, which creates a new list and adapter before fetching
     * again.
     */
    private void init() {
        shop_id = getIntent().getStringExtra("shop_id");
        initStyleView();
        initView();
        initData();
    }

    private void initData() {
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
        mData = new ArrayList<>();
        mAdapter = new ShopListAdapter(mData, shop_id);
        initListView();
        initHttp();
    }

    private void initListView() {
        mPullLv.setAdapter(mAdapter);
        // With pull-down mode only, the pull-up callback and the end labels take effect only if
        // the mode changes. A pull-up would append without clearing.
        mPullLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared first because initParseData appends.
                mData.clear();
                initHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initHttp();
            }
        });
        // ILoadingLayout的初始化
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
                // The pull-to-refresh list counts its header row as position 0, so rows are offset
                // by one. Tapping the first shop gives position 1, which is mData index 0.
                ShopListBean.MyShopListBean shopBean = mData.get(position - 1);
                String id2 = shopBean.getShop_id();
                String shop_name = shopBean.getShop_name();
                Intent intent = new Intent();
                intent.putExtra("shop_id", id2);
                intent.putExtra("shop_name", shop_name);
                // Saved as well as returned, because other screens read "shop_id" from SPUtil, as
                // the search condition screen does.
                SPUtil.putString("shop_id", id2);
                SPUtil.putString("shop_name", shop_name);
                Lu.e(tag, "切换的门店id,shop_id=" + id2+"shop_name="+shop_name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
        mPullLv = (PullToRefreshListView) findViewById(R.id.shop_list_lv);
        mRlBack.setOnClickListener(this);
    }

    private void initHttp() {
        // No parameters are sent; getParams copies this empty map.
        Map<String,String> map = new HashMap<>();
        initHttpRequest(URLConstant.SHOP_LIST,map);
    }

    private void initHttpRequest(String url,final Map<String,String> paramsMap) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "get请求成功:" + response);
                        initParseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag, "get请求失败:" + error.getMessage());
                        // The error path switches to the net-fail view, whose retry reruns init.
                        ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each call gets a fresh map filled from paramsMap.
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map;
                // When App.isLogining is set, the default headers are replaced by a single Cookie
                // header carrying the PHP session id.
                if (App.isLogining) {
                    map = new HashMap<>();
                    map.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    map = super.getHeaders();
                }
                return map;
            }
        };
        HttpUtil.request(tag, request);
    }

    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // "01" means success. Every other flag shows the no-data view and displays
            // return_code.
            if("01".equals(flag)){
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                ShopListBean bean = HttpUtil.getGson().fromJson(response, ShopListBean.class);
                mData.addAll(bean.getMy_shop_list());
                mAdapter.notifyDataSetChanged();
            }else{
                String return_code = jsonObject.getString("return_code");
                ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
                TuUtil.show(return_code);
            }
            // Ends the refresh indicator in both branches. It is skipped if parsing throws.
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_rl_back:
                finish();
                break;
        }
    }


    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        // Shows the progress view at once, before any request is sent.
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected()) {
                    init();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
    }
}
