/*
 * Shows the user's saved goods in a pull-to-refresh grid, loaded page by page from the server.
 * init rebuilds the state views, a fresh list and adapter, and resets the page counter; initHttp
 * then advances the counter and posts it as current_page, and initParseData appends the returned
 * records or switches to the empty or no-more state. Pull-down reloads from page 1 and pull-up
 * asks for the next page. Tapping an item opens the detail screen, and a returned favoriteStatus
 * of "0" removes that item locally. The static App.hasGoodsDataChange flag, shared with other
 * code, triggers a full reload in firstShow.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.adapter.GvMerchandiseAdapter;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.bean.SaveGoodsBean;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MerchandiseFragment extends BaseFragment {
    /**
     * Serves as the log tag, the request tag passed to HttpUtil, and the "flag" extra that tells
     * the detail screen where it was opened from.
     */
    private static final String tag = MerchandiseFragment.class.getSimpleName();
    private View mView;
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private List<SaveGoodsBean.FavoriteRecordListBean> mData;
    private GvMerchandiseAdapter mAdapter;
    private PullToRefreshGridView mPullGv;
    /**
     * Number of the last page requested; 0 means none yet, and because initHttp increments before
     * sending, the first request always asks for page 1.
     */
    private int mCurrentPage;
    private LinearLayout mLlNetFail;

    @Override
    public void whenShow() {

    }

    @Override
    public void whenHide() {

    }

    @Override
    public void firstShow() {
        // The flag is cleared before reloading, so one data change causes exactly one reload
        // however many times the fragment is shown afterwards.
        if (App.hasGoodsDataChange) {
            App.hasGoodsDataChange = false;
            init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_merchandise, container, false);
        // Builds the views and starts the request for page 1. That is already the latest data, so
        // the change flag must not make firstShow() load page 1 a second time.
        App.hasGoodsDataChange = false;
        init();
        return mView;
    }

    /**
     * A new list and adapter are made on each call, so a retry or reload drops the old items
     * instead of appending to them.
     */
    private void init() {
        initStyleView();
        mData = new ArrayList<>();
        mAdapter = new GvMerchandiseAdapter(mData);
        mPullGv = (PullToRefreshGridView) mView.findViewById(R.id.save_good_gv);
        initGridView();
        mCurrentPage = 0;
        initHttp();
    }

    private void initGridView() {
        mPullGv.setAdapter(mAdapter);
        // 设置模式
        mPullGv.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置监听事件
        mPullGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The counter goes back to 0 and the list is emptied before the request, so the
                // response for page 1 fills an empty list.
                mCurrentPage = 0;
                mData.clear();
                initHttp();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // No reset here, so after pages 1 and 2 have loaded the counter becomes 3 and page
                // 3 is requested.
                initHttp();
            }
        });
        // The flags (true, false) pick the header labels only; the second proxy below uses (false,
        // true) for the footer.
        ILoadingLayout startLabels = mPullGv
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));// 刷新时
        startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));// 下拉到一定的时候显示松开刷新

        ILoadingLayout endLabels = mPullGv
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));// 加载时
        endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));// 上拉到一定的时候显示的提示

        mPullGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly because the adapter was built on this same
                // list.
                SaveGoodsBean.FavoriteRecordListBean favoriteRecordListBean = mData.get(position);
                String objId = favoriteRecordListBean.getId();
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("id",objId);
                intent.putExtra("flag",tag);
                // Request code 10 is the only code onActivityResult reacts to.
                startActivityForResult(intent,10);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lu.e(tag,"onActivityResult");
        // Results with any other code, or not RESULT_OK, are ignored.
        boolean isResultOK = (resultCode == Activity.RESULT_OK && requestCode == 10)?true:false;
        if(isResultOK) {
            String id = data.getStringExtra("id");
            String favoriteStatus = data.getStringExtra("favoriteStatus");
            Lu.e(tag, "返回结果:id:" + id + ",favoriteStatus:" + favoriteStatus);
            refreshData(id,favoriteStatus);
        }
    }

    /*** 当收藏或取消收藏某物品之后调用此方法刷新数据 */
    private void refreshData(String id, String favoriteStatus) {
        Lu.e(tag,"refreshData");
        // Only "0" (favourite removed) changes the list; any other status leaves it as it is.
        if("0".equals(favoriteStatus)){    //状态为0,已取消收藏
            int size = mData.size();
            Lu.e(tag,"size:"+size);
            for(int i = 0 ; i< size ; i++){
                SaveGoodsBean.FavoriteRecordListBean bean = mData.get(i);
                String tempId = bean.getId();
                if(id.equals(tempId)){
                    Lu.e(tag,"删除i:"+i);
                    // Removing by index and then breaking at once stops the loop before it reaches
                    // the shifted indices and the now-stale size; only the first matching entry is
                    // removed.
                    mData.remove(i);
                    mAdapter.notifyDataSetChanged();
                    // Removing the last item switches the grid area to the no-data view.
                    if(mData.size() == 0){
                        ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
                    }
                    break;
                }
            }

        }

    }


    /**
     * The initial load, pull-down (after its reset to 0) and pull-up all go through here, so the
     * page number always moves forward by one per request.
     */
    private void initHttp() {
        // 用参数集合分装参数
        mCurrentPage++;
        Map<String,String> map = new HashMap<>();
        map.put("current_page",String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.SAVE_GOODS,map);
    }

    /**
     * Builds a Volley POST; the body comes from a copy of paramsMap, and a session cookie is added
     * only while a user is logged in.
     */
    private void initHttpRequest(String url, final Map<String,String> paramsMap) {
        // 创建一个StringRequest对象 传入url,监听器等参数
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "收藏-商品界面请求成功:" + response);
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the network-fail layout, whose click handler in initStyleView retries from
                // page 1.
                ShowTool.showNetFail(mRlPb,mRlNoData,mRlNetFail);
                Log.e(tag, "收藏-商品界面请求失败:" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //添加请求参数
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }
            // 登录后请求头中添加cookie值 PHPSESSID
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = null;
                if (App.isLogining) {
                    headerMap = new HashMap<String, String>();
                    headerMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    // When logged out, Volley's default headers are sent unchanged.
                    headerMap = super.getHeaders();
                }
                return headerMap;
            }
        };
        HttpUtil.request(tag,stringRequest);
    }

    private void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Malformed JSON or a missing "flag" key throws and is caught below, leaving the list
            // and views as they were.
            String flag = jsonObject.getString("flag");

            // "01" means records came back; they are appended, so pages accumulate in the order
            // they were requested.
            if("01".equals(flag)){
                ShowTool.showNormalData(mRlPb,mRlNoData,mRlNetFail);
                SaveGoodsBean saveGoodsBean = HttpUtil.getGson().fromJson(response, SaveGoodsBean.class);
                mData.addAll(saveGoodsBean.getFavorite_record_list());

                mAdapter.notifyDataSetChanged();
            }else{
                // Any other flag means no records: with an empty list the no-data view is shown,
                // otherwise the loaded items stay and a no-more toast appears.
                if(mData.size() == 0){
                    ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
                }else{
                    ShowTool.showNormalData(mRlPb,mRlNoData,mRlNetFail);
                    TuUtil.show(R.string.has_no_more);

                }
            }
            // Ends the pull animation after either branch.
            mPullGv.onRefreshComplete();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Finds the progress, no-data and net-fail layouts that ShowTool switches between, and starts
     * in the progress state.
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) mView.findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) mView.findViewById(R.id.common_net_fail);
        // 网络请求失败并且点击后重新请求
        mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);
        //初始默认为加载中状态
        mRlPb.setVisibility(View.VISIBLE);
        // 网络请求失败并且点击后重新请求
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs only when the network is connected; init then rebuilds everything
                // and requests page 1.
                if (NetUtil.isNetworkConnected()) {
                    init();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        ShowTool.showProgressBar(mRlPb,mRlNoData,mRlNetFail);
    }
}
