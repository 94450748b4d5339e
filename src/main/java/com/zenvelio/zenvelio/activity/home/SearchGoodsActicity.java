/*
 * Shows a paged grid of goods in three modes: latest, popular, and a filter result returned by a
 * condition page. mCurrentDataFlag and mCurrentPage decide paging. initHttp moves to the next page
 * when asked for the mode already active, or resets to page 1 and clears mList on a mode switch,
 * then picks one of three URLs. Every response goes through initParseData. A "01" flag appends
 * goods_list to mList and refreshes the adapter; any other flag sets mHasShowNoMore so scrolling
 * stops asking for pages. The grid's scroll listener requests the next page near the bottom, item
 * clicks open the detail page, and ShowTool switches between loading, no-data, net-fail and normal
 * views.
 */
package com.zenvelio.zenvelio.activity.home;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.zenvelio.zenvelio.activity.home.microhurt.MicrohurtSearchGoodsConditionActicity;
import com.zenvelio.zenvelio.adapter.SearchGoodsAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.SearchGoodsBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.PrintUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索商品页面
 */
public class SearchGoodsActicity extends BaseActivity implements View.OnClickListener {
    private static final String tag = SearchGoodsActicity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvLatest;
    private TextView mTvPopular;
    private GridView mGv;
    /**
     * These mode codes are stored in mCurrentDataFlag. In initHttp they become the request_flag
     * values lastest, hotest and member.
     */
    private static final int DATA_LATEST = 0;
    //最新数据请求标记

    private static final int DATA_POPULAR = 1;
    //最热数据请求标记

    private static final int DATA_CHOICE = 2;
    //请求筛选数据标记


    private int mCurrentDataFlag = DATA_LATEST;
    //当前数据请求标记

    private int mCurrentPage = 0;
    //当前数据请求最大页码

    private SearchGoodsAdapter mAdapter;
    private ImageView mIvChoice;
    private View mLineOne;
    private View mLineTwo;
    /**
     * This is the list handed to the adapter, and item clicks index into it by grid position.
     */
    private List<SearchGoodsBean.GoodsListBean> mList = new ArrayList<>();
    private SearchGoodsBean mBean;
    private boolean mIsLoadingNext = false;
    //是否正在加载下一页

    private boolean mHasShowNoMore = false;
    //已经提示过没有更多

    private boolean mIsMicroHurtData = false;

    //没有数据|网络连接失败
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    //正在加载
    private RelativeLayout mRlPb;

    //网络连接失败后点击刷新
    private LinearLayout mLlNetFail;
    /**
     * This field is set only for the flags bra, trousers and skirt. When it stays null, no
     * category_name parameter is sent.
     */
    private String category_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }


    private void init() {
        initStyleView();
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
        initIntent();
        initView();
        initGridView();
        // At start the flag is already DATA_LATEST and mCurrentPage is 0, so initHttp takes its
        // increment branch and requests page 1.
        mTvLatest.setSelected(true);
        initHttp(mCurrentDataFlag);
    }

    private void initIntent() {
        String flag = getIntent().getStringExtra("flag");
        // The chosen category is also written to the static App.category_name. Any unrecognised
        // flag leaves the category null and the micro-hurt mode off.
        if ("bra".equals(flag)) {
            this.category_name = "内衣";
            App.category_name = "内衣";
        } else if ("trousers".equals(flag)) {
            this.category_name = "内裤";
            App.category_name = "内裤";
        } else if ("skirt".equals(flag)) {
            this.category_name = "睡裙";
            App.category_name = "睡裙";
        } else if ("micro_hurt_search_goods_more".equals(flag)) {
            // This switches the request URL in initHttp and the filter page opened from the choice
            // icon.
            mIsMicroHurtData = true;
        }

    }


    private void initGridView() {
        mAdapter = new SearchGoodsAdapter(mList);
        mGv.setAdapter(mAdapter);
        // initView runs before this method, so this listener replaces the empty one set there.
        mGv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with first 6, visible 8 and total 15, last is 14 and 15 - 14 = 1 <
                // 2, so the next page loads. The firstVisibleItem check stops loading while the
                // grid is still scrolled to its top, such as when every item fits on screen.
                int lastItemNumber = firstVisibleItem + visibleItemCount;
                // 距底部不足两项时加载下一页
                if (totalItemCount - lastItemNumber < 2
                        && firstVisibleItem != 0) {
                    // These checks prevent a second request while one is pending, and further
                    // requests after a reply with no more data.
                    if (!mHasShowNoMore && !mIsLoadingNext) {
                        mIsLoadingNext = true;
                        // In latest and popular mode, calling initHttp with the same flag advances
                        // the page and reuses that mode's URL and parameters.
                        if (mCurrentDataFlag != DATA_CHOICE) {
                            // 最新/最热(分类, 微商)的下一页沿用本列表的接口和参数
                            initHttp(mCurrentDataFlag);
                            return;
                        }
                        Map<String, String> mMap = new HashMap<>();
                        // In filter mode the page is advanced here. It is added to the condition
                        // map from App.getChoiceConditionParams and posted to SEARCH_GOODS.
                        mCurrentPage += 1;
                        mMap = App.getChoiceConditionParams();
                        mMap.put("current_page", String.valueOf(mCurrentPage));
                        PrintUtil.printMap(mMap);
                        initHttpRequest(URLConstant.SEARCH_GOODS, mMap);
                    }

                } else {

                    // Once the user scrolls away from the bottom, the no-more mark is cleared, so
                    // a later return to the bottom tries the next page again.
                    mHasShowNoMore = false;
                }
            }
        });

        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchGoodsBean.GoodsListBean bean = mList.get(position);
                String goodsId = bean.getId();
                Intent intent = new Intent(SearchGoodsActicity.this, GoodsDetailActivity.class);
                intent.putExtra("id", goodsId);
                startActivity(intent);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_goods_iv_back:
                finish();
                break;
            case R.id.search_goods_iv_choice:
                // The request code 0 must match the check in onActivityResult. Micro-hurt mode
                // opens its own condition page with its own flag.
                Intent intent = new Intent(SearchGoodsActicity.this, SearchGoodsConditionActicity.class);
                if (mIsMicroHurtData) {
                    intent.setClass(SearchGoodsActicity.this, MicrohurtSearchGoodsConditionActicity.class);
                    intent.putExtra("flag", "micro_hurt_search_goods_more");
                } else {
                    intent.putExtra("flag", "search_goods_more");
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.search_goods_tv_one:
                // Tapping the active tab does nothing. Switching tabs, including from filter mode,
                // calls initHttp with a different flag, which resets to page 1 and clears the
                // list.
                if (mCurrentDataFlag != DATA_LATEST) {
                    mTvLatest.setSelected(true);
                    mTvPopular.setSelected(false);
                    mLineOne.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                    mLineTwo.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                    mIvChoice.setBackgroundResource(R.drawable.top_screening_not_click);
                    initHttp(DATA_LATEST);
                }
                break;

            case R.id.search_goods_tv_two:
                if (mCurrentDataFlag != DATA_POPULAR) {
                    mTvLatest.setSelected(false);
                    mTvPopular.setSelected(true);
                    mLineOne.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                    mLineTwo.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                    mIvChoice.setBackgroundResource(R.drawable.top_screening_not_click);
                    initHttp(DATA_POPULAR);
                }
                break;
        }
    }

    /**
     * 接收从筛选页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The condition page returns its own raw server response in the "response" extra. The mode
        // is set to DATA_CHOICE first so that initParseData accepts it, and the list is cleared so
        // the result replaces the earlier items.
        if (RESULT_OK == resultCode && requestCode == 0) {
            mCurrentDataFlag = DATA_CHOICE;
            mTvLatest.setSelected(false);
            mTvPopular.setSelected(false);
            mLineOne.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
            mLineTwo.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
            mIvChoice.setBackgroundResource(R.drawable.top_screening_not_click);
            String returnResponse = data.getStringExtra("response");
            Lu.e(tag, "returnResponse:" + returnResponse);
            mList.clear();
            initParseData(returnResponse);

        }
    }

    /**
     * 布局view初始化
     */
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.search_goods_iv_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.search_goods_tv_title);
        mTvTitle.setText(ResUtil.getStr(R.string.all));
        mTvLatest = (TextView) findViewById(R.id.search_goods_tv_one);
        mTvPopular = (TextView) findViewById(R.id.search_goods_tv_two);
        mIvChoice = (ImageView) findViewById(R.id.search_goods_iv_choice);
        mLineOne = findViewById(R.id.search_goods_line_one);
        mLineTwo = findViewById(R.id.search_goods_line_two);

        mTvLatest.setOnClickListener(this);
        mTvPopular.setOnClickListener(this);
        mIvChoice.setOnClickListener(this);

        mGv = (GridView) findViewById(R.id.search_goods_gv);

        mGv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 初始化http请求
     */
    private void initHttp(int dataFlag) {
        // Same mode means the next page, e.g. page 2 becomes 3 when scrolling. A new mode restarts
        // at page 1, shows the loader and empties mList so pages of different modes don't mix.
        if (mCurrentDataFlag == dataFlag) {
            mCurrentPage++;
            Lu.e(tag, "mCurrentPage++");
        } else {
            mCurrentPage = 1;
            Lu.e(tag, "mCurrentPage = 1");
            mRlPb.setVisibility(View.VISIBLE);
            mList.clear();
            Lu.e(tag, "清空数据容器");
        }
        Map<String, String> map = new HashMap<>();
        map.put("current_page", String.valueOf(mCurrentPage));
        if (category_name != null) {
            map.put("category_name", category_name);
        }
        switch (dataFlag) {
            case DATA_LATEST:
                mCurrentDataFlag = dataFlag;
                map.put("request_flag", "lastest");
                // Only latest and popular send a shop_id. Filter mode sends just request_flag, the
                // page and any category.
                String shop_id = SPUtil.getString("shop_id", App.shop_id);
                map.put("shop_id", shop_id);
                Lu.e(tag, "最新数据");
                break;
            case DATA_POPULAR:
                mCurrentDataFlag = dataFlag;
                map.put("request_flag", "hotest");
                String shop_id1 = SPUtil.getString("shop_id", App.shop_id);
                map.put("shop_id", shop_id1);
                Lu.e(tag, "最热数据");
                break;
            case DATA_CHOICE:
                mCurrentDataFlag = dataFlag;
                map.put("request_flag", "member");
                Lu.e(tag, "筛选条件");
                break;
        }

        // App.isCategoryUrl is checked first, so it wins over micro-hurt mode. SEARCH_GOODS is
        // used when neither is set.
        if (App.isCategoryUrl) {
            initHttpRequest(URLConstant.SEARCH_GOODS_NEW, map);
        } else if (mIsMicroHurtData) {
            initHttpRequest(URLConstant.SEARCH_GOODS_MICROHURT, map);
        } else {
            initHttpRequest(URLConstant.SEARCH_GOODS, map);
        }
    }


    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        Lu.e(tag, url);
        PrintUtil.printMap(paramsMap);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "get请求成功:" + response);
                        mRlPb.setVisibility(View.GONE);
                        // mIsLoadingNext is cleared only on success. After an error it stays set
                        // until the refresh click clears it.
                        mIsLoadingNext = false;
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                // On error the net-fail view is shown, and its refresh area retries the current
                // mode.
                ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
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
                Map<String, String> map;
                // While App.isLogining is set, the headers are only the PHPSESSID cookie;
                // otherwise the defaults from super are used.
                if (App.isLogining) {
                    map = new HashMap<>();
                    map.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    map = super.getHeaders();
                }
                return map;
            }
        };


        HttpUtil.request(tag, stringRequest);
    }

    /**
     * 解析最新|最热|筛选数据
     * 筛选数据没有请求成功,则显示之前的数据
     */
    private void initParseData(String response) {
        //获取解析标记
        int dataFlag = getDataFlag(response);
        // The local copy shadows the field for the rest of this method.
        int mCurrentDataFlag = this.mCurrentDataFlag;
        JSONObject jso;
        // getDataFlag returns this same field, so this comparison holds for every response.
        if (mCurrentDataFlag == dataFlag) {
            try {
                jso = new JSONObject(response);
                String flag = jso.getString("flag");
                if ("01".equals(flag)) {
                    ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    mBean = (SearchGoodsBean) HttpUtil.getGson().fromJson(response, SearchGoodsBean.class);
                    // Pages are appended rather than replaced, so the grid grows as the user
                    // scrolls.
                    mList.addAll(mBean.getGoods_list());
                    mAdapter.notifyDataSetChanged();
                } else {

                    Lu.e(tag, "mList.size():" + mList.size());

                    // A non-"01" reply shows the no-data view only when nothing has been loaded
                    // yet. Otherwise the earlier items stay visible.
                    if (mList.size() == 0) {
                        ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
                    }else{
                        ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
                    }
                    if (!mHasShowNoMore) {
                        mHasShowNoMore = true;
                    }
                }
            } catch (Exception e) {
                // Parse failures are only printed, leaving mList and the state views as they were.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the current mode without reading the response.
     */
    private int getDataFlag(String response) {
        return mCurrentDataFlag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getChoiceConditionParams().size();
    }

    /**
     * 没有数据||点击刷新||加载中||网络连接失败 设置等相关控件
     */
    private void initStyleView() {
        //正在加载
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        //没有数据
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        //网络连接失败
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        //点击刷新
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 plus the same flag makes initHttp increment to page 1. Clearing
                // mIsLoadingNext lets scrolling request pages again.
                mCurrentPage = 0;
                mIsLoadingNext = false;
                initHttp(mCurrentDataFlag);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared filter conditions in App are cleared when this page is destroyed, so a later
        // search starts without them.
        App.clearChoiceConditionParams();
    }
}
