/*
 * Fetches the "guess you like" recommendations for one goods id and shows them in a grid that has
 * a header view on top. Control runs onCreateView, then init, then initStyleView (progress overlay
 * on), then initHttp, then initHttpRequest, which sends a Volley POST through HttpUtil. The
 * response goes to initParseData, which fills the grid or shows the no-data overlay; a Volley
 * error shows the network-failure overlay. Tapping the failure overlay re-runs initHttp when a
 * connection is available. When the user is logged in, the session cookie is sent with the
 * request.
 */
package com.zenvelio.zenvelio.fragment.home.goods_details;

import com.zenvelio.zenvelio.common.URLConstant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.GuessYourLikeAdapter;
import com.zenvelio.zenvelio.bean.GuessYourLikeBean;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.zenvelio.zenvelio.view.gridview.PerfectGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GuessYourLikeFragment extends Fragment {
    private static final String tag = GuessYourLikeFragment.class.getSimpleName();
    private View mView,mTopView;
    /**
     * Goods id from the constructor, sent as the "goods_id" POST parameter.
     */
    private String id;
    private PerfectGridView mGv;
    private RelativeLayout mRlPb,mRlNoData,mRlNetFail;
    private LinearLayout mLlNetFail;
    private GuessYourLikeAdapter mAdapter;
    public GuessYourLikeFragment(String id) {
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_guess_like, container, false);
        // Inflated with a null parent because it is attached as a grid header, not to the
        // container.
        mTopView = inflater.inflate(R.layout.top_guess_your_like, null);
        init();
        return mView;
    }

    private void init() {
        initStyleView();
        mGv = (PerfectGridView) mView.findViewById(R.id.fragment_home_guess_like_gv);
        // The header is added here; the adapter is only set later, when a successful response
        // arrives.
        mGv.addHeaderView(mTopView);
        initHttp();
    }

    private void initHttp() {
        // Rebuilt on every call, so a retry sends the same single "goods_id" parameter again.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", id);
        initHttpRequest(URLConstant.GUESS_LIKE, map);
    }

    /**
     * paramsMap is final so the anonymous request subclass can read it when Volley asks for the
     * body parameters.
     */
    private void initHttpRequest(String url,final Map<String,String> paramsMap){
        StringRequest request = new StringRequest(Request.Method.POST, url,  new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag,"猜你喜欢请求成功:"+response);
                        initParseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag,"猜你喜欢请求失败:"+error.getMessage());
                        ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns a fresh copy, so Volley never holds the caller's map.
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map;
                // When logged in, the header map is replaced entirely by a single Cookie header
                // carrying the session id; otherwise Volley's default headers are used.
                if (App.isLogining){
                    map = new HashMap<>();
                    map.put("Cookie", "PHPSESSID="+ App.getSessionId());
                }else {
                    map = super.getHeaders();
                }
                return map;
            }
        };
        // The fragment's tag goes along with the request to HttpUtil.
        HttpUtil.request(tag,request);
    }

    private void initParseData(String response) {
        try {
            // Only the "flag" field is read first; the full Gson parse runs only when it equals
            // "01". For example, {"flag":"02"} goes straight to the no-data overlay.
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            if ("01".equals(flag)){
               GuessYourLikeBean bean = HttpUtil.getGson().fromJson(response, GuessYourLikeBean.class);
                List<GuessYourLikeBean.GuessListBean> list = bean.getGuess_list();
                // A new adapter is built on each success, so a later retry replaces the old list
                // rather than appending to it.
                mAdapter = new GuessYourLikeAdapter(list, this);
                mGv.setAdapter(mAdapter);
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
            }else {
                ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShowData(String parameter_static_url) {

    }

    private void initStyleView() {
        mRlPb = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) mView.findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) mView.findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);
        mRlPb.setVisibility(View.VISIBLE);

        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-sends the request only when connected; otherwise it shows the "network
                // unavailable" toast.
                if (NetUtil.isNetworkConnected()) {
                    initHttp();
                } else {
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        // The progress overlay is made visible directly above, and this call also sets the three
        // overlays to their progress state.
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
    }
}
