/*
 * Shows the member's points in a pull-to-refresh list, one row per
 * MyScoreBean.MemberPointsListBean, and opens ScoreExchangeActivity for the row that is tapped.
 * onCreate calls init, which looks up the state panels, then the list view, then builds the list
 * and adapter and POSTs to URLConstant.MY_SCORE. The Volley callbacks lead to initParseData, which
 * refills mData in place and switches the state panels between normal, no-data and net-fail. Every
 * pull gesture reloads the whole list, and tapping the net-fail area reruns the full init sequence
 * when a network is available.
 */
package com.zenvelio.zenvelio.activity.my.score;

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
import com.zenvelio.zenvelio.adapter.MyScoreAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.MyScoreBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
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
 * 我的积分
 *
 */
public class MyScoreActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;

    private PullToRefreshListView mPullLv; //刷新列表


    /**
     * The progress, no-data and net-fail panels are always passed to ShowTool together, in this
     * order; mLlNetFail is the clickable retry target.
     */
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    private static final String tag = MyScoreActivity.class.getSimpleName();
    /**
     * Rows for mAdapter. A new list is created on each init, and after that it is only cleared and
     * refilled, so item-click positions index into the same list the adapter was given.
     */
    private List<MyScoreBean.MemberPointsListBean> mData;
    private MyScoreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_my_score);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);//向activity管理器添加


        init();
    }

    private void init() {
        // The order matters: initData shows the progress panel and uses mPullLv, so both must
        // already have been looked up by the two calls before it.
        initStyleView();
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
        // Each init builds a new list and adapter, including a retry from the net-fail panel.
        mData = new ArrayList<>();
        mAdapter = new MyScoreAdapter(mData);
        initListView();
        initHttp();
    }

    /**
     * 初始化listview数据
     */
    private void initListView() {
        mPullLv.setAdapter(mAdapter);

        //设置刷新模式的显示内容
        mPullLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Both callbacks send the same request with no parameters and no page or offset, so either
        // gesture replaces the full list rather than appending to it.
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initHttp();
            }
        });//设置刷新监听
        //以下代码设置第一次将要刷新的文本
        ILoadingLayout startLabels = mPullLv.getLoadingLayoutProxy(true, false);
        // getLoadingLayoutProxy(true, false) gives the labels of the pull-down header only; the
        // (false, true) proxy below gives the labels of the pull-up footer.
        startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));// 刷新时
        startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullLv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));// 刷新时
        endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));// 上拉达到一定距离时，显示的提示

        //刷新列表时,监听点击事件
        mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有刷新头部,位置需减1
                MyScoreBean.MemberPointsListBean bean = mData.get(position - 1);
                // A tap on the first data row arrives as position 1 and opens mData.get(0).
                // ScoreExchangeActivity reads the bean back under the same key with
                // getSerializableExtra.
                Intent intent = new Intent(MyScoreActivity.this, ScoreExchangeActivity.class);
                intent.putExtra("MemberPointsListBean", bean);
                startActivity(intent);
            }
        });


    }

    /**
     * No parameters are sent, so when the user is logged in the request carries only the session
     * cookie added in getHeaders.
     */
    private void initHttp() {
        Map<String, String> map = new HashMap<>();
        String url = URLConstant.MY_SCORE;
        initHttpRequest(url, map);
    }

    /**
     * Wraps the call in a Volley POST StringRequest. On success the body goes to initParseData,
     * and on failure the net-fail panel is shown. HttpUtil.request sends it under tag.
     */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, tag + "请求成功:" + response);
                        initParseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag, "get请求失败:" + error.getMessage());

                        ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
                    }
                }
        ) {
            // Returns a copy of paramsMap, which Volley form-encodes as the POST body; for this
            // screen the map is empty.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

            // When App.isLogining is true, the only header is Cookie: PHPSESSID= followed by
            // App.getSessionId(); otherwise the base request's headers are returned.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                if (App.isLogining) {
                    headers = new HashMap<>();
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
     * 解析数据
     *
     * @param response
     */
    protected void initParseData(String response) {
        // Only a flag of "01" leads to parsing the list; any other value shows the no-data panel.
        // If the body is not JSON or has no flag, the exception is only printed, and the panels
        // keep their current state.
        try {
            JSONObject json = new JSONObject(response);
            String flag = json.getString("flag");
            if ("01".equals(flag)) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);

                MyScoreBean mBean = HttpUtil.getGson().fromJson(response, MyScoreBean.class);
                List<MyScoreBean.MemberPointsListBean> member_points_list = mBean.getMember_points_list();
                // The list is cleared and refilled in place, so the adapter keeps the same list
                // instance; a response with three entries leaves mData holding exactly those
                // three.
                mData.clear();
                mData.addAll(member_points_list);

                mAdapter.notifyDataSetChanged();
            } else {
                ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
            }
            //刷新完毕,收起
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 初始化view
     */
    private void initView() {
        // common_lv_back is the back button's id, and onClick maps it to finish().
        mRlBack = (RelativeLayout) findViewById(R.id.common_lv_back);
        mPullLv = (PullToRefreshListView) findViewById(R.id.my_score_lv);

        mRlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_lv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化所有样式的view
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);

        // The progress panel is shown as soon as the panels are found, before any request is sent.
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connection, init runs again from the start; without one, only the
                // current_net_not_be_uesed string is shown through TuUtil.
                if (NetUtil.isNetworkConnected())
                    init();
                else
                    TuUtil.show(R.string.current_net_not_be_uesed);
            }
        });
    }
}
