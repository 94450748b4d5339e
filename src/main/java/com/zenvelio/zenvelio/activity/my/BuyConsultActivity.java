/*
 * Shows the current user's purchase consultation list, fetched in one POST to MY_BUY_CONSULT with
 * no parameters and refreshed by pulling down. init wires the status views and the list, then
 * sends the request. Each response with flag "01" replaces mData with my_goods_advice_list and
 * installs a new BuyConsultActivityAdapter, while any other flag shows the no-data view. A failed
 * request shows the net-fail view, and tapping it re-runs init only when NetUtil reports a
 * connection.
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
import com.zenvelio.zenvelio.adapter.BuyConsultActivityAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.BuyConsultActivityBean;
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

public class BuyConsultActivity extends BaseActivity implements View.OnClickListener{


    /*****************************常量**********************************/
    private static final String tag = BuyConsultActivity.class.getSimpleName();

    /*****************************变量**********************************/
    private List<BuyConsultActivityBean.MyGoodsAdviceListBean> mData;
    /**
     * Null until the first "01" response creates it; each later success replaces it.
     */
    private BuyConsultActivityAdapter mAdapter;

    /*****************************控件**********************************/
    private RelativeLayout mRlBack;
    //PullToRefreshListView
    private PullToRefreshListView mPullLv;
    //基础页面
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    //重新加载
    private LinearLayout mLlNetFail;



    /*****************************生命周期**********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_consult);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ExitManager.getInstance().addActivity(this);
        init();
    }

    /*****************************初始化**********************************/
    //初始化页面等
    private void init() {
        initStyleView();
        initView();
        initData();
    }

    //初始化网络
    private void initData() {
        ShowTool.showProgressBar(mRlPb, mRlNoData,mRlNetFail);

        // No adapter is created here, so the list has none until a successful response arrives.
        mData = new ArrayList<BuyConsultActivityBean.MyGoodsAdviceListBean>();

        initListView();
        initHttp();
    }

    //初始化PullToRefreshListView
    private void initListView() {
        // Only the pull-down gesture is enabled, so there is no paging: every request fetches the
        // full list.
        mPullLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Cleared here and again in initParseData, so a refresh never doubles the rows.
                mData.clear();
                initHttp();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
    }

    /*
	 * 初始化控件点击事件
	 */
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
        mPullLv = (PullToRefreshListView) findViewById(R.id.activity_buy_consult_lv);
        mRlBack.setOnClickListener(this);
    }

    /*********************************** 初始化联网  *********************************/

    /*
	 * 初始化网络
	 */
    private void initHttp() {
        // Empty map: the request sends no form parameters, and only the headers built in
        // getHeaders differ between logged-in and logged-out calls.
        Map<String, String> map = new HashMap<>();
        initHttpRequest(URLConstant.MY_BUY_CONSULT,map);
    }

    /*
	 * 网络请求:发起请求
	 *
	 *1、参数1:请求的URL路径
	 *2、参数2:请求参数的集合
	 */
    private void initHttpRequest(String url,final Map<String, String> paramsMap) {

        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "get请求成功:" + response);

                        //解析数据
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                //请求失败提示用户网络错误
                ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
            }
        }) {
            /**
             * 设置请求参数:
             * 重写StringRequest中的getParams()方法
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Copies paramsMap, which is always empty for this screen.
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }

            /**
             * 设置请求头
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                // Logged-in users send their session as a PHPSESSID cookie, which replaces
                // Volley's default headers rather than adding to them.
                if (App.isLogining) {
                    headers = new HashMap<String, String>();
                    headers.put("Cookie", "PHPSESSID="
                            + App.getSessionId());
                }else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        HttpUtil.request(tag, request);//发起请求
    }

    /*********************************** 解析数据  *********************************/

    /*
	 * 初始化解析数据
	 */
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // Only "01" carries data; every other flag switches the screen to the no-data view.
            switch (flag) {
                case "01":
                    // 显示数据正常
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);

                    BuyConsultActivityBean buyConsultActivityBean = HttpUtil.getGson().fromJson(response, BuyConsultActivityBean.class);
                    // The clear keeps the list equal to the latest response, whether it came from
                    // the first load, a retry or a pull-down.
                    mData.clear();
                    mData.addAll(buyConsultActivityBean.getMy_goods_advice_list());

                    // A new adapter is set on every success instead of notifying the old one, so
                    // the list is rebuilt from its first row.
                    mAdapter = new BuyConsultActivityAdapter(mData,BuyConsultActivity.this);
                    mPullLv.setAdapter(mAdapter);
                    break;
                default:
                    ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
                    break;
            }
            // Ends the pull-down spinner for both branches; an exception from bad JSON skips it
            // and is only printed.
            mPullLv.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //实现监听点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_rl_back: // 返回键:结束当前activity
                finish();
                break;

            default:
                break;
        }
    }

    /*
	 * 初始化设置各种页面
	 */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);//先设置联网请求数据

        //网络请求失败,点击重新联网刷新
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            // 刷新当前页面
            @Override
            public void onClick(View v) {
                // Checking connectivity first avoids rebuilding the screen for a request that
                // would fail; without a connection only a toast appears.
                if(NetUtil.isNetworkConnected()){
                    init();
                }else{
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
    }
}
