/*
 * Shows the filter conditions for a goods search and sends the chosen values to the server. On
 * start it takes the shared condition parameters from App into mMap and gives mMap, mDatas and
 * this activity to the adapter. It then posts a condition request, and initParseData rebuilds
 * mDatas from the reply. http(...) applies one option change to mMap; for the first three groups
 * it also fetches the conditions again. Confirm switches initHttp to a search request, and the raw
 * reply goes back to the caller through setResult. onDestroy clears App's parameters unless
 * Confirm set App.mIsConfirmParam.
 */
package com.zenvelio.zenvelio.activity.home;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.SearchGoodsConditionAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.SearchGoodsConditionBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.PrintUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索货物筛选条件界面
 *
 */
public class SearchGoodsConditionActicity extends BaseActivity implements View.OnClickListener {
    private static final String tag = SearchGoodsConditionActicity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private ImageView mChoice;
    private Button mConfirm;
    private Button mReset;
    private ListView mListView;
    /**
     * Condition groups keyed by the server's "order" number, not by list position. The adapter
     * holds this same map, so it is only cleared and refilled in place.
     */
    private Map<Integer, SearchGoodsConditionBean> mDatas = new HashMap<>();
    /**
     * Request parameters keyed by condition title key. init replaces this map with
     * App.getChoiceConditionParams(), and the adapter is given that map, so both see the same
     * entries.
     */
    Map<String, String> mMap = new HashMap<>();
    private SearchGoodsConditionAdapter mConditionAdapter;
    /**
     * True while requests fetch condition lists. Confirm sets it to false so that initHttp sends
     * the search instead; nothing here sets it back to true.
     */
    private boolean mIsConditionChoiceRequest = true;
    private boolean mIsMicroHurtData = false;
    /**
     * getNewParams sends keys found in this text as top-level POST fields and packs all others
     * into "argument". The test is String.contains, so a key that is any substring of this text,
     * such as "page", also counts as top-level.
     */
    private String mValidParams = "shop_id,product_name,category_name,current_page";
    // 无数据和网络加载失败
    private RelativeLayout mRlPb;
    private RelativeLayout mRlNoData;
    private RelativeLayout mRlNetFail;
    private LinearLayout mLlNetFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods_condition);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }

    /**
     * The net-fail retry also runs this, which rebuilds the adapter and fetches again. initIntent
     * must run before initHttp because mIsMicroHurtData picks the endpoint.
     */
    private void init() {
        initStyleView();
        initIntent();
        initView();
        // Replaces the empty map created at the field, so any selections kept in App reappear in
        // the list.
        mMap = App.getChoiceConditionParams();
        Lu.e(tag, "init,size=" + mMap.size());
        mConditionAdapter = new SearchGoodsConditionAdapter(mDatas, this, mMap);
        mListView.setAdapter(mConditionAdapter);
        initHttp();
    }

    private void initIntent() {
        /**
         * 判断是否从微伤档口进入
         */
        String flag = getIntent().getStringExtra("flag");
        // Calling equals on the literal means a missing "flag" extra leaves the flag false instead
        // of throwing.
        if ("micro_hurt_search_goods_more".equals(flag)) {
            mIsMicroHurtData = true;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_goods_condition_iv_back:
                finish();
                break;
            // Saves the current mMap into App and closes without searching.
            case R.id.search_goods_condition_iv_choice:
                Lu.e(tag,"choice,size="+mMap.size());
                App.setChoiceConditionParams(mMap);
                finish();
                break;
            // mMap is cleared in place because the adapter shares it. initHttp then puts back
            // shop_id and request_flag and fetches unfiltered conditions.
            case R.id.search_goods_condition_btn_reset:
                // 点击重置，删除所有条件搜索
                App.clearChoiceConditionParams();
                mMap.clear();
                initHttp();
                break;
            case R.id.search_goods_condition_btn_confirm:
                // Tells onDestroy to keep App's parameters, and makes the initHttp call below send
                // the search request.
                mIsConditionChoiceRequest = false;
                // 点击确定，处理即可
                App.mIsConfirmParam = true;
                initHttp();
                break;
        }
    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.search_goods_condition_iv_back);
        mChoice = (ImageView) findViewById(R.id.search_goods_condition_iv_choice);
        mConfirm = (Button) findViewById(R.id.search_goods_condition_btn_confirm);
        mReset = (Button) findViewById(R.id.search_goods_condition_btn_reset);
        mListView = (ListView) findViewById(R.id.search_goods_condition_lv);

        mRlBack.setOnClickListener(this);
        mChoice.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mReset.setOnClickListener(this);
    }

    /**
     * 请求网络
     *
     * @param pos
     * @param bean
     * @param isAddParam
     */
    public void http(int pos, SearchGoodsConditionBean.ListBean bean, boolean isAddParam) {
        // pos is an mDatas key. Groups 0–2 cascade: a change there drops every selection at a
        // higher key and fetches the conditions again. Any other group only updates mMap and
        // redraws. For example, a pick at pos 1 with keys 0..4 removes the title keys of groups 2,
        // 3 and 4, then sets group 1.
        boolean isReload = false;
        if (pos == 0 || pos == 1 || pos == 2) {
            isReload = true;
        }
        Lu.e(tag, "pos=" + pos + ",isAddParam=" + isAddParam + ",bean=" + bean.toString());
        if (isReload) {
            // Only keys below mDatas.size() are visited. With keys {0,1,5}, size is 3, so i runs
            // 0..2 and the value for key 5 stays in mMap.
            int size = mDatas.size();
            for (int i = 0; i < size; i++) {
                if (i > pos) {
                    if (mDatas.containsKey(i)) {
                        SearchGoodsConditionBean searchGoodsConditionBean1 = mDatas.get(i);
                        String titleKey1 = searchGoodsConditionBean1.getTitleKey();
                        mMap.remove(titleKey1);
                        Lu.e(tag, "移除参数222:titleKey1=" + titleKey1 + ",value不确定");
                    }
                }
            }
        }
        // pos must be a key in mDatas; otherwise get returns null and getTitleKey throws. bean
        // must also be non-null, because the log line above calls toString on it.
        SearchGoodsConditionBean searchGoodsConditionBean2 = mDatas.get(pos);
        String titleKey2 = searchGoodsConditionBean2.getTitleKey();
        String value = bean.getValue();
        // Put overwrites the entry, so each condition group holds at most one value.
        if (isAddParam) {
            mMap.put(titleKey2, value);
        } else {
            mMap.remove(titleKey2);
            Lu.e(tag, "移除参数111:titleKey2=" + titleKey2 + ",value=" + value);
        }
        // 每次都添加shop_id参数
        String shop_id = SPUtil.getString("shop_id", App.shop_id);
        // shop_id is put back after the edits, so no removal can leave the request without it.
        mMap.put("shop_id", shop_id);
        Lu.e(tag, "http,size=" + mMap.size() + ",mMap=" + mMap.toString());
        // 请求网络
        if (isReload) {
            if (mIsMicroHurtData) {
                // 进来的是微伤档口
                initHttpRequest(URLConstant.SEARCH_GOODS_MICROHURT, mMap);
            } else {
                // 进来的不是微伤档口
                initHttpRequest(URLConstant.SEARCH_GOODS, mMap);
            }
            PrintUtil.printMap(mMap);
        } else {
            // No request in this case; the adapter redraws from the updated mMap.
            mConditionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs in two modes. In condition mode it posts mMap itself with a request_flag that depends
     * on the entry point. After Confirm it posts a reshaped copy for the search.
     */
    private void initHttp() {
        String shop_id = SPUtil.getString("shop_id", App.shop_id);
        mMap.put("shop_id", shop_id);
        if (mIsConditionChoiceRequest) {
            // 筛选条件
            if (mIsMicroHurtData) {
                mMap.put("request_flag", "product_list");
                // 进来的是微伤档口
                initHttpRequest(URLConstant.SEARCH_GOODS_MICROHURT, mMap);
            } else {
                mMap.put("request_flag", "member");
                // 进来的不是微伤档口
                initHttpRequest(URLConstant.SEARCH_GOODS, mMap);
            }
        } else {
            // 点击了确定键
            boolean containsKey = mMap.containsKey("request_flag");
            // request_flag is removed so that it is not sent with the search, and current_page is
            // reset so that the results start at page 1.
            if (containsKey) {
                mMap.remove("request_flag");
            }
            mMap.put("current_page", "1");
            if (mIsMicroHurtData) {
                // 进来的是微伤档口
                initConfirmHttpRequest(URLConstant.SEARCH_GOODS_MICROHURT, getNewParams(mMap));
            } else {
                // 进来的不是微伤档口
                initConfirmHttpRequest(URLConstant.SEARCH_GOODS, getNewParams(mMap));
            }
        }
    }

    /**
     * Builds a new map and leaves the input unchanged. For example, {shop_id:"3",
     * current_page:"1", color:"red"} becomes {shop_id:"3", current_page:"1",
     * argument:"{\"color\":\"red\"}"}. "argument" is "{}" when every key is top-level, and is
     * missing if a JSONException occurs.
     */
    private Map<String, String> getNewParams(Map<String, String> map) {
        Map<String, String> newMap = new HashMap<>();
        try {
            PrintUtil.printMap(map);
            Lu.e("----------------------");
            JSONObject argJo = new JSONObject();
            for (String key : map.keySet()) {
                if (mValidParams.contains(key)) {
                    newMap.put(key, map.get(key));
                } else {
                    argJo.put(key, map.get(key));
                }
            }
            newMap.put("argument", argJo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintUtil.printMap(newMap);
        return newMap;
    }

    /**
     * On success the reply is parsed into mDatas. On failure only the dialog is hidden, and the
     * current list stays as it is.
     */
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // 显示进度条
        Load.getInst().showDialog(this);
        HttpUtil.postStringRequest(tag, url, paramsMap, new HttpUtil.OnStringRequestResponse() {
            @Override
            public void onSuccess(String response) {
                // 隐藏进度条
                Load.getInst().hideDialog();
                initParseData(response);
            }

            @Override
            public void onFail(VolleyError error) {
                // 隐藏进度条
                Load.getInst().hideDialog();

            }
        });
    }

    /**
     * Used only for the search after Confirm; its success path closes the screen with the reply.
     */
    private void initConfirmHttpRequest(String url, final Map<String, String> paramsMap) {
        // 显示进度条
        Load.getInst().showDialog(this);
        HttpUtil.postStringRequest(tag, url, paramsMap, new HttpUtil.OnStringRequestResponse() {
            @Override
            public void onSuccess(String response) {
                // 隐藏进度条
                Load.getInst().hideDialog();
                initParseConfirmData(response);
            }

            @Override
            public void onFail(VolleyError error) {
                // 隐藏进度条
                Load.getInst().hideDialog();
                // The activity stays open after a failure, with mIsConditionChoiceRequest still
                // false and App.mIsConfirmParam still true, so pressing Confirm again repeats the
                // search.
                TuUtil.show(error.getMessage());
            }
        });
    }

    /**
     * Hands the raw search reply back under the "response" extra with RESULT_OK and closes.
     */
    protected void initParseConfirmData(String response) {
        Intent intent = new Intent();
        intent.putExtra("response", response);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 解析筛选条件数据
     *
     * @param response
     */
    private void initParseData(String response) {
        // A "flag" of "00" means an error: return_code is shown and the screen closes. Otherwise
        // every JSONArray value is one group: objects with "value" come first, then the order
        // string, then a one-entry title object. For example,
        // [{"value":"S"},{"value":"M"},"2",{"size":"Size"}] gives order "2" and two options, and
        // is stored at key 2.
        try {
            JSONObject outerJo = new JSONObject(response);
            // Runs only after the reply has parsed as JSON, so a reply that is not JSON leaves the
            // old groups in place.
            mDatas.clear();
            String flag = outerJo.getString("flag");
            if (!"00".equals(flag)) {
                Iterator<String> outerKeys = outerJo.keys();
                while (outerKeys.hasNext()) {
                    String centerKey = outerKeys.next().toString();
                    Object obj = outerJo.get(centerKey);
                    if (obj instanceof JSONArray) {
                        JSONArray centerJa = (JSONArray) obj;
                        // Values that are not arrays, such as "flag", are skipped. Each array
                        // needs at least two trailing entries, or these reads throw.
                        String order = centerJa.getString(centerJa.length() - 2);
                        JSONObject titleJo = centerJa.getJSONObject(centerJa.length() - 1);
                        Iterator<String> it = titleJo.keys();
                        String titleKey = null;
                        String titleValue = null;
                        // If the title object has several keys, the last one iterated wins. An
                        // empty object leaves both values null.
                        while (it.hasNext()) {
                            titleKey = it.next().toString();
                            titleValue = titleJo.getString(titleKey);
                        }
                        List<SearchGoodsConditionBean.ListBean> list = new ArrayList<>();
                        for (int i = 0; i < centerJa.length() - 2; i++) {
                            JSONObject beanObject = centerJa.getJSONObject(i);
                            SearchGoodsConditionBean.ListBean listBean = new SearchGoodsConditionBean.ListBean(beanObject.getString("value"));
                            list.add(listBean);
                        }
                        SearchGoodsConditionBean bean = new SearchGoodsConditionBean(order, titleKey, titleValue, list);
                        // A non-numeric order makes parseInt throw. The catch below then abandons
                        // the rest of the loop, leaving mDatas partly filled and the adapter not
                        // notified.
                        mDatas.put(Integer.parseInt(order), bean);
                    }
                }
                mConditionAdapter.notifyDataSetChanged();
            } else {
                // 根据return_code做处理
                String return_code = outerJo.getString("return_code");
                TuUtil.show(return_code);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lu.e(getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lu.e(getClass().getSimpleName(), "onDestroy");
        // App.mIsConfirmParam is set only by Confirm in this class, so leaving any other way
        // clears App's condition parameters, even just after the choice icon saved them.
        if(!App.mIsConfirmParam){
            App.clearChoiceConditionParams();
        }
    }

    /**
     * Only the net-fail retry is wired here. When the network is connected it reruns init, which
     * builds a new adapter and fetches again.
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected()) {
                    init();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
    }
}
