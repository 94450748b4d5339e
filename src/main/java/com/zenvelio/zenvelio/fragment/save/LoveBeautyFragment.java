/*
 * Lists saved discover favorites as a paged pull-to-refresh list loaded by POST; tapping a row
 * first fetches that item's detail and then opens its detail screen for a result. init wires the
 * status views, creates mData and the adapter built on it, sets the listeners and asks for page 1;
 * initHttp, initHttpRequest and initParseData then append each page and switch between the
 * progress, data, empty and net-fail views. initItemHttpRequest and initItemParseData start the
 * detail screen with request code 8. When that screen reports favoriteStatus "0", onActivityResult
 * and refreshData drop the matching row locally.
 */
package com.zenvelio.zenvelio.fragment.save;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.Activity;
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
import com.zenvelio.zenvelio.activity.discover.LoveBeautyClassActivity;
import com.zenvelio.zenvelio.adapter.LvLoveBeautyAdapter;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.bean.SaveBeautyBean;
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

public class LoveBeautyFragment extends BaseFragment {
    private static final String tag = LoveBeautyFragment.class.getSimpleName();
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private View mView;
    private LinearLayout mLlNetFail;
    private List<SaveBeautyBean.MyDiscoverFavoriteListBean> mData;
    private LvLoveBeautyAdapter mAdapter;
    private PullToRefreshListView mPullLv;
    /**
     * Last page number asked for; 0 means none yet, since initHttp adds one before each request.
     */
    private int mCurrentPage;

    /**
     * Visibility hooks from BaseFragment: of the three, only whenShow does anything here, and it
     * only logs.
     */
    @Override
    public void whenShow() {
        Lu.e(tag, "whenShow");
    }

    @Override
    public void whenHide() {
    }

    @Override
    public void firstShow() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_love_beauty, container, false);
        // init needs mView already inflated, because initStyleView and the list lookup search
        // inside it.
        init();
        return mView;
    }

    public void init() {
        // Status views come first; mData and its adapter must exist before initPullView attaches
        // the adapter, and the retry button re-enters here to start again from empty.
        initStyleView();
        mData = new ArrayList<>();
        mAdapter = new LvLoveBeautyAdapter(mData);
        mPullLv = (PullToRefreshListView) mView.findViewById(R.id.save_love_beauty_pull_listview);
        initPullView();
        mCurrentPage = 0;
        initHttp();
    }


    private void initPullView() {
        mPullLv.setAdapter(mAdapter);
        // BOTH turns on the pull-down header and the pull-up footer, handled by the two callbacks
        // below.
        mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 by zeroing the counter and emptying the rows before
                // initHttp adds one.
                mCurrentPage = 0;
                mData.clear();
                initHttp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the rows and the counter, so with pages 1 and 2 loaded this
                // requests page 3 and appends it.
                initHttp();
            }
        });
        ILoadingLayout startLabels = mPullLv
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));// 刷新时
        startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));// 下来达到一定距离时，显示的提示


        ILoadingLayout endLabels = mPullLv
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));// 加载时
        endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));// 上拉达到一定距离时，显示的提示

        mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the refresh header; the row's id is sent as discover_id, and
                // the detail screen opens only once initItemParseData sees the response.
                Map<String, String> map = new HashMap<>();
                map.put("discover_id", mData.get(position - 1).getId());
                initItemHttpRequest(URLConstant.DISCOVER_DETAIL, map);
            }
        });
    }


    private void initHttp() {
        // Advances before sending, so from 0 the request carries current_page "1".
        mCurrentPage += 1;
        Map<String, String> map = new HashMap<>();
        map.put("current_page", String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.SAVE_BEAUTY, map);
    }

    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // POSTs paramsMap as form fields; a good body goes to initParseData, and any Volley error
        // shows the net-fail view.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "收藏-爱美界面请求成功:" + response);
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
                Log.e(tag, "收藏-爱美界面请求失败:" + error.getMessage());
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
                Map<String, String> headerMap;
                // While logged in, the session id is sent as a PHPSESSID cookie; otherwise
                // Volley's default headers apply.
                if (App.isLogining) {
                    headerMap = new HashMap<>();
                    headerMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    headerMap = super.getHeaders();
                }
                return headerMap;
            }
        };
        HttpUtil.request(tag, request);
    }

    private void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Flag "01" means rows to append; any other flag means no rows, giving the empty view
            // when nothing is listed yet and a "no more" toast when rows already exist.
            String flag = jsonObject.getString("flag");
            if ("01".equals(flag)) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                SaveBeautyBean saveBeautyBean = HttpUtil.getGson().fromJson(response, SaveBeautyBean.class);
                // Adding to mData, the list the adapter wraps, and then notifying is what shows
                // the new rows.
                mData.addAll(saveBeautyBean.getMy_discover_favorite_list());
                mAdapter.notifyDataSetChanged();
            } else {
                // 判断是否有数据
                if (mData.size() == 0) {
                    ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                } else {
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    TuUtil.show(R.string.has_no_more);
                }
            }
            // Stops the pull animation after either branch.
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lu.e(tag, "onActivityResult");
        // Only results for request code 8, the code initItemParseData starts the detail screen
        // with, and only with RESULT_OK, have their id and favoriteStatus extras read here.
        boolean isDetail = resultCode == Activity.RESULT_OK && requestCode == 8;
        if (isDetail) {
            String id = data.getStringExtra("id");
            String favoriteStatus = data.getStringExtra("favoriteStatus");
            Lu.e(tag, "返回结果:id:" + id + ",favoriteStatus:" + favoriteStatus);
            refreshData(id, favoriteStatus);
        }
    }

    private void refreshData(String id, String favoriteStatus) {
        Lu.e(tag, "refreshData");
        // Status "0" means the item is no longer a favorite, so its row is removed; any other
        // status leaves the list alone.
        boolean ifDelete = "0".equals(favoriteStatus);
        if (ifDelete) {
            int size = mData.size();
            Lu.e(tag, "size:" + size);
            // Linear search by id: for ids [a, b, c] and id b it removes index 1, leaving [a, c].
            // Returning right after the removal keeps the loop from indexing past the now shorter
            // list and removes at most one row.
            for (int i = 0; i < size; i++) {
                SaveBeautyBean.MyDiscoverFavoriteListBean bean = mData.get(i);
                String tempId = bean.getId();
                if (id.equals(tempId)) {
                    Lu.e(tag, "删除i:" + i);
                    mData.remove(i);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private void initItemHttpRequest(String url, final Map<String, String> paramsMap) {
        // Detail request with the same POST and cookie handling; a failure is only logged, so the
        // tap shows nothing.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);
                initItemParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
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
                Map<String, String> headerMap;
                if (App.isLogining) {
                    headerMap = new HashMap<>();
                    headerMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    headerMap = super.getHeaders();
                }
                return headerMap;
            }
        };
        HttpUtil.request(tag, request);
    }

    protected void initItemParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // Only a "01" answer opens the detail screen, with static_url and id taken from
            // discover_detail; any other flag starts nothing.
            if ("01".equals(flag)) {
                JSONObject discover_detail = jsonObject.getJSONObject("discover_detail");
                String static_url = discover_detail.getString("static_url");
                String id = discover_detail.getString("id");
                String has_been_favorited;
                // The server's favorite state is used only while logged in; otherwise the detail
                // screen is told "0".
                if (App.isLogining) {
                    has_been_favorited = discover_detail.getString("has_been_favorited");
                } else {
                    has_been_favorited = "0";
                }
                Intent intent = new Intent(mActivity, LoveBeautyClassActivity.class);
                intent.putExtra("discover_url", static_url);
                intent.putExtra("discover_id", id);
                intent.putExtra("discover_favorite_status", has_been_favorited);
                // The flag extra carries this fragment's simple class name, and request code 8
                // routes the result back to onActivityResult.
                intent.putExtra("flag", tag);
                startActivityForResult(intent, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStyleView() {
        // Finds the progress, no-data and net-fail containers that ShowTool switches between.
        mRlPb = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) mView.findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) mView.findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs init again only when a network is connected; otherwise a toast
                // reports that the network cannot be used.
                if (NetUtil.isNetworkConnected()) {
                    init();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        // Starts on the progress view and stays there until the first response or error arrives.
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
    }
}
