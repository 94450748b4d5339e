/*
 * Collects a free-text opinion and shows how many of the 150 allowed characters remain as the user
 * types. On submit, it posts the trimmed text as the single form field "content" to the feedback
 * URL through HttpUtil. Blank input never reaches the network. The JSON reply is then checked: a
 * flag of "01" shows a thank-you message and closes the screen, and any other flag passes the
 * reply's return_code to TuUtil.show. When App.isLogining is set, the request carries the session
 * id as a PHPSESSID cookie.
 */
package com.zenvelio.zenvelio.activity.my.setting;

import com.zenvelio.zenvelio.common.URLConstant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements OnClickListener {
	private static final String tag = FeedbackActivity.class.getSimpleName();
	private TextView mTvSubmit;
	private RelativeLayout mRlBack;
	private EditText mEtContent;
	private TextView mTvRemain;
	/**
	 * Used here only to compute the remaining-count label shown in mTvRemain.
	 */
	private int mMaxLength = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting_feedback);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 状态栏透明

		ExitManager.getInstance().addActivity(this);
		Lu.e(tag, "问题反馈初始化");

		init();
	}

	private void init() {
		initView();
	}

	private void initView() {
		mEtContent = (EditText) findViewById(R.id.activity_my_setting_feedback_et_content);
		mRlBack = (RelativeLayout) findViewById(R.id.activity_my_setting_feedback_iv_back);
		mTvSubmit = (TextView) findViewById(R.id.activity_my_setting_feedback_tv_submit);
		mTvRemain = (TextView) findViewById(R.id.activity_my_setting_feedback_tv_remain);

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
				// For example, 12 typed characters give 150 - 12 = 138. The untrimmed length is
				// used, so spaces and line breaks count too.
				int remain = mMaxLength - s.length();
				mTvRemain.setText(String.valueOf(remain));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_setting_feedback_iv_back:
				finish();
				break;
			case R.id.activity_my_setting_feedback_tv_submit:
				submit();
				break;
		}
	}

	private void submit() {
		// Trimming first means input made only of spaces counts as empty and is rejected below, so
		// no request is sent.
		String content = mEtContent.getEditableText().toString().trim();
		if (TextUtil.isEmpty(content)) {
			TuUtil.show(R.string.please_input_your_opinion);
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("content", content);
			initHttpRequest(URLConstant.FEEDBACK, map);
		}
	}

	/**
	 * 设置网络请求
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e(tag, "get请求成功:" + response);
				initParseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				TuUtil.show(R.string.request_fail);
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
				if (App.isLogining) {
					map = new HashMap<>();
					map.put("Cookie", "PHPSESSID=" + App.getSessionId());
				} else {
					map = super.getHeaders();
				}
				return map;
			}
		};
		HttpUtil.request(tag, request);
	}

	/**
	 * 解析Json数据
	 */
	protected void initParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getString throws if flag is missing, and the catch below only prints the trace. A
			// reply that is not JSON or lacks flag therefore shows nothing and leaves the screen
			// open.
			String flag = jsonObject.getString("flag");
			if (("01").equals(flag)) {
				feedbackSuccess();
			} else {
				// getString also throws if return_code is absent, which ends in the same catch
				// with no message shown.
				String return_code = jsonObject.getString("return_code");
				TuUtil.show(return_code);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反馈成功
	 */
	private void feedbackSuccess() {
		TuUtil.show(R.string.thank_for_your_opinion);
		finish();
	}
}
