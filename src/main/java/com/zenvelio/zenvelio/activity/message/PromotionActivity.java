/*
 * Shows promotion messages as a paged list loaded from the PUSH_LIST endpoint, where each POST
 * carries request_flag "promotion" and a page number. mCurrentPage and mData are shared by the
 * pull-to-refresh callbacks, the push receiver and the response parser. A pull-down or a type "2"
 * push resets the page to 0 and clears the list, a pull-up asks for the next page, and each "01"
 * response appends its messages. onCreate registers the receiver once and onDestroy unregisters
 * it, while init can run again from the retry view to rebuild the list state.
 */
package com.zenvelio.zenvelio.activity.message;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodRecommendDetailActivity;
import com.zenvelio.zenvelio.adapter.PromotionAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.PromotionBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销CLASS
 * <br>
 */
public class PromotionActivity extends BaseActivity implements View.OnClickListener{
    
    private static final String tag = PromotionActivity.class.getSimpleName();
    private PromotionAdapter mAdapter;
    /**
     * Kept so onDestroy can unregister the same instance that registerReceiver added.
     */
    private PromoteJpushReceiver mReceiver;
    /**
     * Backing list shared with mAdapter; pages are appended to it, and the adapter is told of
     * changes only after a successful response.
     */
    private List<PromotionBean.MessageListBean> mData;
    private LinearLayout mLlNetFail;
    private PullToRefreshListView mPullLv;
    private RelativeLayout mRlBack;
    private RelativeLayout mRlNetFail;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlPb;
    /**
     * Number of the last page requested, 0 before any request; initHttp pre-increments it, so the
     * first request sends page 1.
     */
    private int mCurrentPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_promotion);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Paired with removeActivity in onDestroy.
        ExitManager.getInstance().addActivity(this);
        // Registered here rather than in init, because init runs again when the user taps the
        // retry view and would otherwise register a second receiver.
        registerReceiver();
        init();
    }


    /* 初始化数据 */
    private void init() {
        initStyleView();
        initView();
        initData();
    }


    /* 获取网络数据 */
    private void initData() {
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
        // A retry replaces both the list and the adapter, so old rows disappear once initListView
        // installs the new adapter.
        mData = new ArrayList<PromotionBean.MessageListBean>();
        mAdapter = new PromotionAdapter(mData);
        initListView();
        mCurrentPage = 0;
        initHttp();
    }


    /* 初始化列表 */
    private void initListView() {
        mPullLv.setAdapter(mAdapter);
        // 初始化PullToRefreshListView的属性
        mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 在下拉刷新中请求加载第一页数据
                mCurrentPage = 0;
                mData.clear();
                initHttp();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上啦加载
                initHttp();
            }
        });

        // 头部下拉刷新
        ILoadingLayout headerLabels = mPullLv.getLoadingLayoutProxy(true, false);
        headerLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));
        headerLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));
        headerLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));
        // 尾部上拉加载更多
        ILoadingLayout footerLabels = mPullLv.getLoadingLayoutProxy(false, true);
        footerLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));
        footerLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));
        footerLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));

        mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as row 0, so positions run one ahead
                // of mData: a tap on the first message reports position 1 and reads mData index 0.
                PromotionBean.MessageListBean messageListBean = mData.get(position - 1);
                String static_url = messageListBean.getStatic_url();
                String push_title = messageListBean.getPush_title();
                Intent intent = new Intent(PromotionActivity.this, GoodRecommendDetailActivity.class);
                intent.putExtra("static_url", static_url);
                intent.putExtra("title", push_title);
                startActivity(intent);
            }
        });

    }


    /* 初始化控件点击事件 */
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.msg_promotion_iv_back);
        mPullLv = (PullToRefreshListView) findViewById(R.id.msg_promotion_lv);

        mRlBack.setOnClickListener(this);
    }


    /* 初始化请求参数,联网请求 */
    private void initHttp() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("request_flag", "promotion");
        // Example: after pages 1 and 2 have loaded, a pull-up sends "3"; a pull-down first sets
        // the counter to 0, so it sends "1" again.
        map.put("current_page", String.valueOf(++mCurrentPage));
        initHttpRequest(URLConstant.PUSH_LIST, map);
    }


    /* get或post请求 */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, tag + "请求成功:" + response);
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag, "get请求失败:" + error.getMessage());
                        // Swaps the progress view for the net-fail view, whose tap handler calls
                        // init to start over from page 1.
                        ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
                    }
                }) {
            /* 请求参数集合 */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Copies the caller's map, so the request sends exactly those parameters, here
                // request_flag and current_page.
                map.putAll(paramsMap);
                return map;
            }


            /* 设置请求头 */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                // When logged in, the session travels as a PHPSESSID cookie and replaces Volley's
                // default headers; otherwise the defaults are sent unchanged.
                if (App.isLogining) {
                    headers = new HashMap<String, String>();
                    headers.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        // 保存当前请求到集合,用户结束activity时去掉所有请求
        HttpUtil.request(tag, request);
    }


    /* 解析请求到的网络数据 */
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // Only flag "01" counts as data; any other flag means the requested page is empty.
            if ("01".equals(flag)) {
                //隐藏小红点
                NotReadNewsManager.getInstance().hasPromotionNotRead = false;
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                // Gson maps the whole response onto PromotionBean; its message_list is appended,
                // so pages accumulate in the order they were requested.
                PromotionBean bean = HttpUtil.getGson().fromJson(response, PromotionBean.class);
                mData.addAll(bean.getMessage_list());
                mAdapter.notifyDataSetChanged();
            } else {
                //判断是否有数据:是否是第一次请求,是,提示无数据,否则提示没有更多
                if (mData.size() == 0) {
                    ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                } else {
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    TuUtil.show(R.string.has_no_more);
                }
            }
            // 数据加载完成后,上啦刷新结束
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            // A missing flag or malformed JSON lands here and is only printed, leaving the status
            // views as they were.
            e.printStackTrace();
        }
    }


    /* 点击事件监听方法 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_promotion_iv_back: // 返回键:结束当前activity
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 初始化设置各种页面
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);// 先设置联网请求数据
        // 网络请求失败,点击重新联网刷新
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 刷新当前页面
                // Re-runs the whole setup: fresh list, fresh adapter, page reset to 0, then a new
                // request for page 1.
                init();
            }
        });
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        ExitManager.getInstance().removeActivity(this);
    }
    
    /**
     * 注册极光推送广播接收器
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_RECEIVED");
        // The priority and abortBroadcast take effect when the action arrives as an ordered
        // broadcast, letting this receiver see it before lower-priority receivers.
        intentFilter.setPriority(300);
        mReceiver = new PromoteJpushReceiver();
        registerReceiver(mReceiver, intentFilter);
    }
    
    /**
     * 注销监听
     */
    private void unregisterReceiver() {
        // Must run exactly once per registration; onDestroy is its only caller.
        unregisterReceiver(mReceiver);
    }
    
    
    /**
     * 广播接收者:接收推送
     */
    public class PromoteJpushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Lu.e("JpushReceiver", tag + "-action:" + action);
            if ("NOTIFICATION_RECEIVED".equals(action)) {

                Lu.e("JpushReceiver", tag + "----------------");
                
                Bundle bundle = intent.getExtras();
                // The push's extra data is a JSON string whose "type" field decides whether this
                // screen reloads.
                String jsonString = bundle.getString(JPushInterface.EXTRA_EXTRA);
                
                if(TextUtil.isEmpty(jsonString)){
                    Lu.e(tag,"推送信息为空");
                }else{
                    try {
                        //判断本页面
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // getString throws JSONException when "type" is absent, which skips both
                        // the reload and the abort; when it is present, the broadcast is aborted
                        // whatever the type, not only for "2".
                        String type = jsonObject.getString("type");
                        // Reloads from page 1 as a pull-down does, so the new message shows on top.
                        if("2".equals(type)){
                            //当前推送刚好是通知类推送,刷新本界面
                            Lu.e(tag,"当前推送刚好是通知类推送,刷新本界面");
                            mCurrentPage = 0;
                            mData.clear();
                            initHttp();
                        }
                        
                        //拦截广播,不向下传递
                        abortBroadcast();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
