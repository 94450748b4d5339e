/*
 * Shows the user's try-on records as a paged pull-to-refresh list, and opens the goods detail
 * screen for a tapped record. initHttp advances mCurrentPage and posts it as current_page, and
 * replies with flag "01" append their records to mData, which the adapter renders. Pull-down
 * resets the page counter and clears the list so the next request fetches page 1 again, while
 * pull-up asks for the following page. A non-success reply means either that there are no records
 * or that there are no further pages, depending on whether mData is empty. Requests carry the
 * session cookie while App.isLogining is set.
 */
package com.zenvelio.zenvelio.activity.my;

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
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.adapter.TryRecordAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.TryRecordBean;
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
 * 我的---》我的试戴试戴记录
 */

public class TryRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = TryRecordActivity.class.getSimpleName();
    private PullToRefreshListView mPullLv;
    private TryRecordAdapter mAdapter;
    private List<TryRecordBean.TryOnRecordListBean> mData;

    /**
     * Number of the last page requested; 0 means none yet, so the pre-increment in initHttp makes
     * the first request ask for page 1.
     */
    private int mCurrentPage;
    /**
     * Last successfully parsed reply; each new page overwrites it.
     */
    private TryRecordBean mBean;

    private RelativeLayout mRlBack;

    //通用视图(加载圈，无数据，网络异常提示框)
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_try_record);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        Lu.e(tag, "购买记录界面初始化");
        init();
    }

    /**
     * Same order as the other list screens: the status panels first, then the views, then the data
     * that depends on both.
     */
    private void init() {
        initStyleView();
        initView();
        initData();
    }

    private void initData() {
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
        mData = new ArrayList<>();
        mAdapter = new TryRecordAdapter(mData);
        initListView();
        // Reset before initHttp so the first call sends current_page=1; after a retry, loading
        // therefore restarts from page 1 instead of continuing.
        mCurrentPage = 0;
        initHttp();

    }

    private void initListView() {
        mPullLv.setAdapter(mAdapter);
        mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging: the counter becomes 0 and initHttp raises it to 1, and clearing
                // mData keeps page 1 from being appended after the older rows.
                mCurrentPage = 0;
                mData.clear();
                initHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page: after pages 1 and 2 have loaded, mCurrentPage is 2 and
                // this call sends 3.
                initHttp();
            }

        });
        //设置下拉刷新和加载更多提示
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Position is offset by the pull-to-refresh header at 0, so position 1 maps to
                // mData.get(0). The record's id is passed to the goods detail screen as the "id"
                // extra.
                String id = mData.get(position - 1).getId();
                Intent intent = new Intent(TryRecordActivity.this, GoodsDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });


    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.buy_record_iv_back);
        mPullLv = (PullToRefreshListView) findViewById(R.id.buy_record_lv);
        mRlBack.setOnClickListener(this);
    }

    private void initHttp() {
        // Incremented before the request is built, so each call sends one more than the previous
        // call.
        mCurrentPage++;
        Map<String, String> map = new HashMap<String, String>();
        map.put("current_page", String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.TRY_RECORD, map);

    }

    /**
     * POST helper: success goes to initParseData, and errors show the network-failure panel
     * without a toast.
     */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.e(tag, "试穿记录请求成功:" + response);
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // While logged in, the request sends only a Cookie header with the PHP session id;
                // otherwise the base headers are used.
                return App.isLogining ? new HashMap<String, String>() {
                    {
                        put("Cookie", "PHPSESSID=" + App.getSessionId());
                    }
                } : super.getHeaders();
            }
        };
        HttpUtil.request(tag, request);
    }

    protected void initParseData(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            if ("01".equals(flag)) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                mBean = HttpUtil.getGson().fromJson(response, TryRecordBean.class);
                // Appends rather than replaces, so pages accumulate: after pages 1 and 2 of 10
                // rows each, mData holds 20 rows.
                mData.addAll(mBean.getTry_on_record_list());
                mAdapter.notifyDataSetChanged();
            } else {
                // A non-success flag with no rows loaded means the user has no records, so the
                // empty panel is shown. With rows already present it is treated as the end of the
                // pages, so the list stays visible and a toast says there is no more.
                if (mData.size() == 0) {
                    ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                } else {
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    TuUtil.show(R.string.has_no_more);
                }
            }
            // Ends the pull animation; a parse exception skips this step and is only printed.
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.buy_record_iv_back:
                finish();
                break;
        }
    }

    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);

        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns init only when NetUtil reports a connection; otherwise a toast
                // explains why and the failure panel stays.
                if (NetUtil.isNetworkConnected()) {
                    init();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }

            }
        });

    }
}
