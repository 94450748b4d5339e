/*
 * Shows the discover feed: a ListView whose header holds an auto-advancing ViewPager carousel,
 * filled page by page from POST requests to the discover endpoint. init() rebuilds the list state
 * and calls initBeginHttp(), which restarts paging at page 1. Each reply goes through
 * initParseData(), which picks the normal, no-data or net-failure layout and sets mHasMore.
 * initShowData() then appends the items and, on the first page, builds the adapter and the
 * carousel. Scrolling to the end requests the next page while mHasMore is true, and tapping an
 * item fetches its detail, opens LoveBeautyClassActivity with request code 9 and applies the
 * returned favorite status to that item.
 */
package com.zenvelio.zenvelio.fragment;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.zenvelio.zenvelio.adapter.DiscoverAdapter;
import com.zenvelio.zenvelio.adapter.TopDiscoverPagerAdapter;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.bean.DiscoverBean;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description :发现界面
 */
public class DiscoverFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String tag = DiscoverFragment.class.getSimpleName();
    private View mView;
    private ListView mLvContent;
    /**
     * Items from every loaded page in order; list position p (after the header) maps to index p -
     * 1.
     */
    private ArrayList<DiscoverBean.DiscoverListBean> mDatas;
    private DiscoverAdapter mAdapter;
    /**
     * Set true by initParseData after a reply with flag 01; cleared by the scroll listener before
     * each next-page request.
     */
    private boolean mHasMore;
    /**
     * Last page number requested; 0 before the first request, so initHttp sends 1 first.
     */
    private int mCurrentPage;
    /**
     * Last parsed list reply; initCycle reads the carousel images from it.
     */
    private DiscoverBean mBean = null;
    private View mTopView;//头结点View
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    /**
     * Created together with the list header, so when init runs again the first instance is reused.
     */
    private AutoSwitchTask mSwitchTask;
    /**
     * List request parameters shared by every page request; only current_page is put, so each
     * request overwrites it.
     */
    private Map<String, String> mMap = new HashMap<>();
    // --------------------------
    private RelativeLayout mRlPb, mRlNoData, mRlNetFail;
    private LinearLayout mLlNetFail;

    @Override
    public void whenShow() {
        Lu.e(tag, "whenShow");
        // Reloads from page 1 only when App.beautyChangeBeautyData has been set elsewhere; the
        // flag is cleared first so the next show does not reload again.
        if (App.beautyChangeBeautyData) {
            Lu.e(tag, "init");
            App.beautyChangeBeautyData = false;
            init();
        }
    }

    @Override
    public void whenHide() {

    }

    @Override
    public void firstShow() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_discover, container, false);
        // Inflated without a parent because it is attached as a ListView header rather than placed
        // in container.
        mTopView = inflater.inflate(R.layout.top_discover, null);//头结点View
        Lu.e(tag, "onCreateView");
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 新建时加载的就是最新数据, 标记不必再让 whenShow 重新加载(否则第一页会加两次)
        App.beautyChangeBeautyData = false;
        init();
    }

    /**
     * Can run more than once (from onActivityCreated and whenShow); each run replaces mDatas and
     * re-binds views and listeners, while the header and carousel task are only created the first
     * time.
     */
    private void init() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //设置Activity状态栏透明
        mDatas = new ArrayList<>();
        initView();
        int count = mLvContent.getHeaderViewsCount();
        Lu.e(tag, "添加头数量:" + count);
        if (count < 1) { //防止重复添加
            mSwitchTask = new AutoSwitchTask();
            mLvContent.addHeaderView(mTopView);
        }
        // Must come after mDatas is replaced, since the reply handlers append to and check that
        // list.
        initBeginHttp();
    }

    private void initView() {
        initStyleView();
        mLvContent = (ListView) mView.findViewById(R.id.fragment_discover_lv_content);
        mViewPager = (ViewPager) mTopView.findViewById(R.id.top_discover_vp);
        mLinearLayout = (LinearLayout) mTopView.findViewById(R.id.top_discover_points);
        //设置监听
        mLvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             *firstVisibleItem  第一个可见列表的索引值
             * visibleItemCount   可见列表数量
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With 1 header and 10 items, totalItemCount is 11; if firstVisibleItem is 5 and
                // visibleItemCount is 6, last is 11 and 11 - 11 = 0, so the last row is on screen
                // and the next page is asked for.
                int last = firstVisibleItem + visibleItemCount;//最后一个可见视图item的序号
                if ((totalItemCount - last) < 1) {
                    if (mHasMore) {
                        // 加载更多; 应答前不再重复请求
                        mHasMore = false;
                        initHttp();
                    }
                }
            }
        });
        //设置列表项的点击事件
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so item indices are shifted by one: tapping position 3
                // uses mDatas.get(2).
                if (position != 0) { //不是头结点
                    DiscoverBean.DiscoverListBean bean = mDatas.get(position - 1);
                    Map<String, String> map = new HashMap<>();
                    map.put("discover_id", bean.getId());
                    Lu.e(tag, "ListView Item的点击事件 ");
                    initItemHttpRequest(URLConstant.DISCOVER_DETAIL, map);
                }
            }
        });
    }

    private void initBeginHttp() {
        // Clearing mAdapter makes the next successful reply build a new adapter and start the
        // carousel instead of only notifying.
        mAdapter = null;
        mCurrentPage = 0;
        initHttp();
    }

    private void initHttp() {
        // Each call asks for the following page: after initBeginHttp the first call sends
        // current_page=1, and a later scroll-triggered call sends 2.
        mCurrentPage++;
        mMap.put("current_page", String.valueOf(mCurrentPage));
        initHttpRequest(URLConstant.DISCOVER, mMap);
    }

    /**
     * Posts paramsMap as form fields; success goes to initParseData, failure shows the net-failure
     * layout, whose retry button restarts from page 1.
     */
    private void initHttpRequest(String discover_url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(Request.Method.POST, discover_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "发现界面数据请求成功:" + response);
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
                // A fresh map is returned so Volley gets its own copy of the caller's parameters.
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                // Logged-in users send the session as a PHPSESSID cookie; otherwise Volley's
                // default headers are sent.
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
     * Flag 01 means a page of items came back; any other flag ends paging, showing the no-data
     * layout only when nothing was loaded yet. A reply that throws while parsing is only printed,
     * leaving mHasMore and the layouts as they were.
     */
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            if ("01".equals(flag)) {
                mHasMore = true;
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                initShowData(response);
            } else {//没有更多数据了
                if (mDatas.size() == 0) {
                    ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                } else {
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    mHasMore = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShowData(String response) {
        // The same reply is parsed again with Gson, and the new page's items are appended to the
        // list the adapter already holds.
        mBean = HttpUtil.getGson().fromJson(response, DiscoverBean.class);
        mDatas.addAll(mBean.getDiscover_list());
        // A null adapter marks the first page after initBeginHttp; later pages only refresh the
        // existing adapter.
        if (mAdapter == null) {
            Lu.e(tag, "列表适配器为空");
            mAdapter = new DiscoverAdapter(mDatas, mActivity);
            mLvContent.setAdapter(mAdapter);
            initCycle();//初始化轮播图
        } else {
            Lu.e(tag, "列表适配器不为空");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initCycle() {
        // Binds the carousel to the first page's cycle_list and draws one 14x14 px dot per image,
        // 20 px apart, with the first dot purple because page 0 is shown first.
        mViewPager.setAdapter(new TopDiscoverPagerAdapter(mBean.getCycle_list(), mActivity, this));
        //增加图标
        mLinearLayout.removeAllViews();
        int size = mBean.getCycle_list().size();
        for (int i = 0; i < size; i++) {
            View child = new View(mActivity);
            child.setBackgroundResource(R.drawable.shape_circle_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            if (i != 0) {
                params.leftMargin = 20;
            } else {
                child.setBackgroundResource(R.drawable.shape_circle_purple);
            }
            mLinearLayout.addView(child, params);
        }
        //设置ViewPager的监听
        mViewPager.setOnPageChangeListener(this);
        //开启轮播
        mSwitchTask.start();
        //设置事件
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger restarts the 3000 ms countdown so the carousel does not jump
                // right after a manual swipe; returning false lets the ViewPager still handle the
                // gesture.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Lu.e(tag, "停止轮播");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Lu.e(tag, "停止轮播: cancel");
                        break;
                    case MotionEvent.ACTION_UP:
                        mSwitchTask.start();
                        Lu.e(tag, "开始轮播 : " + action);
                        break;
                }
                return false;
            }
        });
    }

    //----------------------------------------------------------------------
    //      --实现切换监听
    //----------------------------------------------------------------------

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only the dot at the selected index turns purple: selecting page 2 of 4 makes dot 2 purple
     * and dots 0, 1 and 3 gray.
     */
    @Override
    public void onPageSelected(int position) {
        //设置红点变色
        int count = mLinearLayout.getChildCount();
        //遍历子控件
        for (int i = 0; i < count; i++) {
            View view = mLinearLayout.getChildAt(i);
            //设置颜色
            view.setBackgroundResource(position == i ? R.drawable.shape_circle_purple : R.drawable.shape_circle_gray);
        }
    }

    //----------------------------------------------------------------------
    //       --ListView Item 的点击事件
    //----------------------------------------------------------------------

    private void initItemHttpRequest(String url, final Map<String, String> paramsMap) {
        // The loading dialog stays up until either the success or the error callback hides it.
        Load.getInst().showDialog(mActivity);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Lu.e(tag, "initItemHttpRequest ");
                        Log.e(tag, "get请求成功:" + response);
                        Load.getInst().hideDialog();
                        initItemParseData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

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

    protected void initItemParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // The detail screen opens only for flag 01; any other flag leaves the user on the list
            // with the dialog already hidden.
            if ("01".equals(flag)) {
                JSONObject json = jsonObject.getJSONObject("discover_detail");
                String static_url = json.getString("static_url");
                String id = json.getString("id");
                String has_been_favorited;
                // The server's favorite state is used only when logged in; otherwise the detail
                // screen starts as not favorited.
                if (App.isLogining) {
                    has_been_favorited = json.getString("has_been_favorited");
                } else {
                    has_been_favorited = "0";
                }
                Lu.e(tag, "进入爱美小课堂");
                Intent intent = new Intent(mActivity, LoveBeautyClassActivity.class);
                intent.putExtra("discover_url", static_url);
                intent.putExtra("discover_id", id);
                intent.putExtra("discover_favorite_status", has_been_favorited);
                intent.putExtra("flag", tag);
                // Request code 9 is the one onActivityResult checks for.
                startActivityForResult(intent, 9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lu.e(tag, "onActivityResult");
        // Only a RESULT_OK reply to request 9 has its id and favoriteStatus extras applied to the
        // list.
        boolean isOk = (resultCode == Activity.RESULT_OK && requestCode == 9);
        if (isOk) {
            String id = data.getStringExtra("id");
            String favoriteStatus = data.getStringExtra("favoriteStatus");
            Lu.e(tag, "返回结果:id:" + id + ",favoriteStatus:" + favoriteStatus);
            refreshData(id, favoriteStatus);
        }
    }

    /**
     * Updates the first loaded item whose id matches and redraws the list only when its stored
     * status is null or differs; items on pages not yet loaded are not touched.
     */
    private void refreshData(String id, String favoriteStatus) {
        int size = mDatas.size();
        Lu.e(tag, "size:" + size);
        for (int i = 0; i < size; i++) {
            DiscoverBean.DiscoverListBean bean = mDatas.get(i);
            String tempId = bean.getId();
            if (id.equals(tempId)) {
                String has_been_favorited = bean.getHas_been_favorited();
                Lu.e(tag, "改变--i=" + i + ",has_been_favorited=" + has_been_favorited);
                if (null == has_been_favorited || !has_been_favorited.equals(favoriteStatus)) {
                    bean.setHas_been_favorited(favoriteStatus);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * 开启的一样任务
     */
    class AutoSwitchTask extends Handler implements Runnable {

        /**
         * Removing any pending run first keeps at most one run of this task queued, so repeated
         * start calls only reset the 3000 ms delay.
         */
        public void start() {
            stop();
            postDelayed(this, 3000);
        }

        public void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Advances one page and wraps from the last back to 0: with 4 images, page 3 goes to
            // 0. Each run posts itself again, so the loop keeps going until its callbacks are
            // removed.
            int item = mViewPager.getCurrentItem();
            if (item == mViewPager.getAdapter().getCount() - 1) {
                item = 0;
            } else {
                item++;
            }
            mViewPager.setCurrentItem(item);
            //延时发送消息,执行自己代码
            postDelayed(this, 3000);
        }
    }

    private void initStyleView() {
        // Finds the shared progress, no-data and net-failure layouts and starts with the progress
        // one showing.
        mRlPb = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) mView.findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) mView.findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);
        //设置默认布局
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tap reloads only when a network is connected; otherwise it shows a
                // toast and keeps the failure layout.
                boolean connected = NetUtil.isNetworkConnected();
                if (connected) {
                    ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
                    initBeginHttp();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
    }

}
