/*
 * Shows the user's purchase orders as a paged list, fetched from the server, with pull-down and
 * pull-up refresh. onCreate looks up the shared status views and the list, then initData shows the
 * progress bar, builds a fresh list and adapter, and asks for page 1. Each request first
 * increments mCurrentPage and posts it as current_page. A successful response appends order_list
 * to mData. Pull-down resets the page and clears the rows first, while pull-up just asks for the
 * next page. ShowTool switches between the progress, no-data and network-failure views.
 */
package com.zenvelio.zenvelio.activity.my;

import com.zenvelio.zenvelio.common.URLConstant;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.zenvelio.zenvelio.adapter.BuyRecordAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.BuyRecordBean;
import com.zenvelio.zenvelio.manager.ExitManager;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购买记录
 * 
 */
public class BuyRecordActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 日志Tag
     */
    private static final String tag = BuyRecordActivity.class.getSimpleName();
    /**
     * 下拉刷新列表
     */
    private PullToRefreshListView mPullLv;
    /**
     * 返回按钮
     */
    private RelativeLayout mRlBack;
    /**
     * 加载进度条
     */
    private RelativeLayout mRlPb;
    /**
     * 无数据界面
     */
    private RelativeLayout mRlNoData;
    /**
     * 网络异常界面
     */
    private RelativeLayout mRlNetFail;
    /**
     * 网络异常点击刷新界面
     */
    private LinearLayout mLlNetFail;

    /**
     * Last page number sent. It starts at 0 because initHttp increments it before sending, so the
     * first request asks for page 1.
     */
    private int mCurrentPage;
    private BuyRecordBean mBean;
    /**
     * Rows shown by mAdapter, which is built from this list. initParseData appends to it and then
     * calls notifyDataSetChanged.
     */
    private List<BuyRecordBean.OrderListBean> mData;
    private BuyRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_record);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //将此activity添加到管理容器，用于统一关闭应用使用
        ExitManager.getInstance().addActivity(this);
        Lu.e(tag, "购买记录界面初始化");
        init();
    }

    /**
     * 初始化所有数据
     */
    private void init() {
        // The view lookups must run before initData, because initData uses mRlPb, mPullLv and the
        // status views.
        initStyleView();
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //加载时显示加载进度条
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
        // A new list and adapter are created on every init, including a retry from the
        // network-failure view, so a retry starts from an empty list.
        mData = new ArrayList<BuyRecordBean.OrderListBean>();
        mAdapter = new BuyRecordAdapter(mData, this);
        initListView();
        // Reset to 0 so that the increment in initHttp requests page 1.
        mCurrentPage = 0;
        initHttp();
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        //设置适配器
        mPullLv.setAdapter(mAdapter);
        // 设置可上拉下啦进入刷新状态
        mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉下拉刷新监听器
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page and clearing the rows makes the next response replace the
                // list instead of extending it.
                mCurrentPage = 0;
                mData.clear();
                initHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps the current rows and asks for mCurrentPage + 1, so the new orders are
                // appended below the existing ones.
                initHttp();
            }
        });

        // 设置上拉下拉提示文字
        ILoadingLayout startLabels = mPullLv.getLoadingLayoutProxy(true, false);// 这里true,是给下拉刷新设置的
        startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));// 刷新时
        startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = mPullLv.getLoadingLayoutProxy(false, true);// 这里false,是给上拉刷新设置的
        endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));// 刷新时
        endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));// 上拉达到一定距离时，显示的提示
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.buy_record_iv_back);
        mPullLv = (PullToRefreshListView) findViewById(R.id.buy_record_lv);

        //添加点击事件
        mRlBack.setOnClickListener(this);
    }

    /**
     * 初始化网络
     */
    private void initHttp() {
        // Worked example: the first load goes 0 → 1, a pull-up sends 2, a pull-up after that sends
        // 3, and a pull-down resets to 0 and sends 1.
        mCurrentPage++;
        Map<String, String> map = new HashMap<String, String>();
        map.put("current_page", String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.BUY_RECORD, map);
    }

    /**
     * 请求服务器
     * 
     * @param url
     *            请求的url
     * @param paramsMap
     *            请求的参数
     */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // A POST whose form body comes from getParams below. Success goes to initParseData, and
        // failure switches to the network-failure view.
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);
                initParseData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Copies the captured parameters into a new map, which becomes the form body.
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = null;
                // When logged in, the session id is sent as a PHPSESSID cookie so the server can
                // tell whose orders to return. Otherwise Volley's default headers are used.
                if (App.isLogining) {
                    headers = new HashMap<String, String>();
                    headers.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        HttpUtil.request(tag, request);
    }

    /**
     * 解析json数据
     * 
     * @param response
     *            后台返回的json数据
     */
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // "01" marks success. The whole response is mapped onto BuyRecordBean with Gson, and
            // only its order_list is appended.
            if ("01".equals(flag)) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                mBean = HttpUtil.getGson().fromJson(response, BuyRecordBean.class);
                mData.addAll(mBean.getOrder_list());
                mAdapter.notifyDataSetChanged();
            } else {
                // Any other flag means nothing came back. On an empty list that shows the no-data
                // view, and after earlier pages it keeps the rows and shows a "no more" toast.
                if (mData.size() == 0) {
                    ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                } else {
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    TuUtil.show(R.string.has_no_more);
                }
            }
            // Stops the refresh animation for both the success and the no-data cases. If parsing
            // throws, for example when "flag" is absent, execution jumps to the catch and this
            // call is skipped.
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.buy_record_iv_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 初始化通用界面公共类
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);

        // The clickable area inside the network-failure view, used for retrying.
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        // 显示正在加载
        mRlPb.setVisibility(View.VISIBLE);

        // 网络异常时点击重新加载
        mLlNetFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retrying reruns init, which looks the views up again, registers the listeners
                // again and reloads from page 1.
                if (NetUtil.isNetworkConnected()) {
                    init();
                } else {
                    // 当前网络不可用点击提示
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
    }

}
