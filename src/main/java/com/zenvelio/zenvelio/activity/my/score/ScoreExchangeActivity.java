/*
 * Shows the points-exchange goods of one merchant in a grid with a header, using the
 * MemberPointsListBean passed in by MyScoreActivity. init looks up the state panels and views,
 * then inflates a header for the merchant's name, address, phone and points. It fills those fields
 * from the intent's bean and POSTs the bean's shop_id to URLConstant.SCORE_EXCHANGE. The response
 * is parsed into a ScoreExchangeBean, whose goods list replaces mData in place while the state
 * panels switch between normal, no-data and net-fail. Tapping the net-fail area reruns the whole
 * init sequence.
 */
package com.zenvelio.zenvelio.activity.my.score;

import com.zenvelio.zenvelio.common.URLConstant;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.ScoreExchangeAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.MyScoreBean;
import com.zenvelio.zenvelio.bean.ScoreExchangeBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.zenvelio.zenvelio.view.gridview.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 积分兑换
 */
public class ScoreExchangeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlBack;
    private TextView mTitle;
    private GridViewWithHeaderAndFooter mGv;   //兑换商品列表

    /**
     * Header text fields, filled in initData from the intent's bean rather than from the network
     * response.
     */
    private TextView mName;
    private TextView mAddress;
    private TextView mPhone;
    private TextView mCount;
    private View mTopView;

    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    private static final String tag = ScoreExchangeActivity.class.getSimpleName();
    /**
     * Goods rows for mAdapter, cleared and refilled in place by initParseData.
     */
    private List<ScoreExchangeBean.PointsExchangeGoodsListBean> mData;
    private ScoreExchangeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_exchange);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);//向activity管理器添加

        init();
    }


    /**
     * initView must come before initTopView, which adds the header to mGv. initTopView must come
     * before initData, which writes the header TextViews and only then calls setAdapter.
     */
    private void init() {
        initStyleView();
        initView();
        initTopView();
        initData();
    }

    /**
     * 初始化头部view
     */
    private void initTopView() {
        // The header is inflated with a null parent, so the layout params of its root element are
        // not applied.
        mTopView = getLayoutInflater().inflate(R.layout.top_score_exchange, null);
        mName = (TextView) mTopView.findViewById(R.id.top_score_exchange_tv_name);
        mAddress = (TextView) mTopView.findViewById(R.id.top_score_exchange_tv_address);
        mPhone = (TextView) mTopView.findViewById(R.id.top_score_exchange_tv_phone);
        mCount = (TextView) mTopView.findViewById(R.id.top_score_exchange_tv_count);

        mGv.addHeaderView(mTopView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Expects the extra that MyScoreActivity puts under this key. The merchant name is used
        // both as the screen title and in the header.
        MyScoreBean.MemberPointsListBean bean = (MyScoreBean.MemberPointsListBean) getIntent().getSerializableExtra("MemberPointsListBean");
        mTitle.setText(bean.getName());
        mName.setText(ResUtil.getStr(R.string.merchant_name) + ":" + bean.getName());
        mAddress.setText(ResUtil.getStr(R.string.merchant_address) + ":" + bean.getInfo());
        mPhone.setText(ResUtil.getStr(R.string.merchant_phone) + ":" + bean.getTelephone());
        mCount.setText(bean.getPoints());

        // The panels show progress while the goods request is in flight; the header fields above
        // are already filled by then.
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
        mData = new ArrayList<>();
        mAdapter = new ScoreExchangeAdapter(mData);
        mGv.setAdapter(mAdapter);
        // The request depends only on the shop_id from the intent's bean.
        initHttp(bean.getShop_id());
    }


    /**
     * For a shop_id of "7", the POST body sent is shop_id=7.
     */
    private void initHttp(String shop_id) {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        String url = URLConstant.SCORE_EXCHANGE;
        initHttpRequest(url, map);
    }

    /**
     * The same POST wrapper as in MyScoreActivity. Success goes to initParseData, failure shows
     * the net-fail panel, and HttpUtil.request sends it under tag.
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
            // Returns a copy of paramsMap, which here holds only shop_id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

            // When App.isLogining is true, the only header is the PHPSESSID cookie; otherwise the
            // base request's headers are returned.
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
        // A flag of "01" shows the normal view and loads the goods, and any other flag shows the
        // no-data panel. A body that is not JSON or has no flag is only printed, so the panels
        // keep their current state.
        try {
            JSONObject json = new JSONObject(response);
            String flag = json.getString("flag");
            if ("01".equals(flag)) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);

                ScoreExchangeBean mBean = HttpUtil.getGson().fromJson(response, ScoreExchangeBean.class);
                List<ScoreExchangeBean.PointsExchangeGoodsListBean> list = mBean.getPoints_exchange_goods_list();
                // The list is cleared and refilled in place, so the adapter created in initData
                // keeps seeing the same list instance.
                mData.clear();
                mData.addAll(list);

                mAdapter.notifyDataSetChanged();
            } else {
                ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 初始化view
     */
    private void initView() {
        // mTitle must be looked up here because initData writes the merchant name into it.
        mRlBack = (RelativeLayout) findViewById(R.id.common_lv_back);
        mTitle = (TextView) findViewById(R.id.activity_score_exchange_tv_title);
        mGv = (GridViewWithHeaderAndFooter) findViewById(R.id.activity_score_exchange_gv);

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

        // The progress panel is shown before any request is made.
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connection, init runs again from the start, including re-inflating the
                // header; without one, only the current_net_not_be_uesed string is shown through
                // TuUtil.
                if (NetUtil.isNetworkConnected())
                    init();
                else
                    TuUtil.show(R.string.current_net_not_be_uesed);
            }
        });
    }
}
