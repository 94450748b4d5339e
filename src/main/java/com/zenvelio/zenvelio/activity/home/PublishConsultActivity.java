/*
 * Lets the user write a consultation text about one goods item and posts it to the server. The
 * goods id comes from the intent extra "id". A TextWatcher keeps a remaining-character count in
 * view. Submitting non-empty trimmed text sends goods_id, shop_id and the text in a Volley POST,
 * with the loading view shown until either callback runs. A reply whose flag is "01" shows a toast
 * and closes the page; any other flag shows the server's return_code text.
 */
package com.zenvelio.zenvelio.activity.home;

import com.zenvelio.zenvelio.common.URLConstant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.view.CustomLoadingView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishConsultActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = PublishConsultActivity.class.getSimpleName();

    private RelativeLayout mRlBack;
    private TextView mTvSubmit;
    //剩余可输入的个数
    private TextView mTvRemain;
    private EditText mEtContent;
    //最多多少个字符
    private int mMaxLength = 150;
    private String goods_id;
    private CustomLoadingView mPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_publish_consult);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        initIntent();
        initView();
    }

    private void initIntent() {
        goods_id = getIntent().getStringExtra("id");
    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
        mTvSubmit = (TextView) findViewById(R.id.publish_consult_tv_submit);
        mTvRemain = (TextView) findViewById(R.id.publish_consult_tv_remain);
        mEtContent = (EditText) findViewById(R.id.publish_consult_et_content);
        mPb = (CustomLoadingView) findViewById(R.id.publish_consult__pb);

        mRlBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Lu.e(tag, "afterTextChanged,s.length()=" + s.length());
                // The count is worked out from the current length. For example, 12 characters
                // typed gives 150 - 12 = 138.
                int n = mMaxLength - s.length();
                mTvRemain.setText(String.valueOf(n));
            }
        });
    }

    @Override
    public void onClick(View v) {
        String content = "";
        switch (v.getId()) {
            case R.id.common_rl_back:
                finish();
                break;
            case R.id.publish_consult_tv_submit:
                // Trimming makes whitespace-only input count as empty, so it gets the prompt toast
                // instead of being sent.
                content = mEtContent.getEditableText().toString().trim();
                if (TextUtil.isEmpty(content)) {
                    TuUtil.show(ResUtil.getStr(R.string.please_input_consult_content_));
                } else {
                    submit(content);
                }
                break;
        }
    }

    /**
     * 提交数据到服务器
     */
    private void submit(String content) {
        mPb.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goods_id);
        Lu.e(tag, "goods_id=" + goods_id);
        // The shop id is read from SPUtil with App.shop_id passed as the default value.
        String shop_id = SPUtil.getString("shop_id", App.shop_id);
        map.put("advice_content", content);
        map.put("shop_id", shop_id);
        Lu.e(tag, "shop_id=" + shop_id);
        initHttpRequest(URLConstant.PUBLISH_CONSULT, map);
    }

    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "get请求成功:" + response);
                        mPb.setVisibility(View.GONE);
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get请求失败:" + error.getMessage());
                TuUtil.show(R.string.request_fail);
                mPb.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the form body, and each call gets a fresh copy of the
                // map captured from submit.
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map;
                // While App.isLogining is set, the returned map holds only a Cookie header with
                // the PHP session id, which replaces the default headers. Otherwise the default
                // headers from super are used.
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
     * 解析发布咨询
     */
    protected void initParseData(String response) {
        JSONObject jso = null;
        // Any exception here is caught and only printed, so the user sees nothing. This includes
        // malformed JSON and a missing flag or return_code. The loading view was already hidden in
        // onResponse.
        try {
            jso = new JSONObject(response);
            String flag = jso.getString("flag");
            if ("01".equals(flag)) {
                success();
            } else {
                // On any flag other than "01", the return_code value is shown directly as the
                // toast text.
                String return_code = jso.getString("return_code");
                TuUtil.show(return_code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布成功
     */
    private void success() {
        // The toast is shown before finish, so it stays visible after the page closes.
        TuUtil.show(R.string.wait_for_response);
        finish();
    }
}
