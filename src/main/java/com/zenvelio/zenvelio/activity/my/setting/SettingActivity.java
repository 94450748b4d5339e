/*
 * Hub of the settings screen: its rows open the feedback, usage-rules and about pages, clear the
 * cache, or log out. The cache-size label is filled from CacheUtil on start and refreshed after
 * clearing. Feedback opens and the logout button is visible only while App.isLogining is set.
 * Logout posts an empty form to the logout URL, then clears the stored phone number, password,
 * shop id and shop name, resets the login flags and closes. This happens after an error response
 * as well as after any JSON reply carrying a flag.
 */
package com.zenvelio.zenvelio.activity.my.setting;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.zenvelio.zenvelio.utils.CacheUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements OnClickListener {
	private static final String tag = SettingActivity.class.getSimpleName();
	private RelativeLayout mRlBack;
	private RelativeLayout mRlFeedback;
	private RelativeLayout mRlClearCache;
	private RelativeLayout mRlUseNorm;
	private RelativeLayout mRlAboutUs;
	private TextView mTvExit;
	private TextView mTvCache;

	/**
	 * Shared by the clear-cache and logout prompts. Keeping the last dialog lets both methods skip
	 * building a second one while a prompt is still on screen.
	 */
	private AlertDialog mAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 状态栏透明

		ExitManager.getInstance().addActivity(this);
		Lu.e(tag, "设置界面初始化");

		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		mRlFeedback = (RelativeLayout) findViewById(R.id.activity_my_setting_rl_feedback);
		mRlClearCache = (RelativeLayout) findViewById(R.id.activity_my_setting_rl_clear_cache);
		mRlUseNorm = (RelativeLayout) findViewById(R.id.activity_my_setting_rl_use_norm);
		mRlAboutUs = (RelativeLayout) findViewById(R.id.activity_my_setting_rl_about_us);
		mTvCache = (TextView) findViewById(R.id.activity_my_setting_tv_cache);
		mTvExit = (TextView) findViewById(R.id.activity_my_setting_tv_exit);
		mRlBack = (RelativeLayout) findViewById(R.id.activity_my_setting_iv_back);

		mRlBack.setOnClickListener(this);
		mRlFeedback.setOnClickListener(this);
		mRlClearCache.setOnClickListener(this);
		mRlUseNorm.setOnClickListener(this);
		mRlAboutUs.setOnClickListener(this);
		mTvExit.setOnClickListener(this);
	}

	private void initData() {
		// Checked only from onCreate, so the button's visibility is not re-evaluated if the login
		// state changes while this screen stays alive.
		if (App.isLogining) {
			mTvExit.setVisibility(View.VISIBLE);
		} else {
			mTvExit.setVisibility(View.GONE);
		}
		setCacheSize();
	}

	private void setCacheSize() {
		String cacheSize = CacheUtil.getTotalCacheSize();
		mTvCache.setText(cacheSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_setting_rl_feedback:
				// Without a login, the user gets the please_login message instead of the feedback
				// screen.
				if (App.isLogining) {
					Intent intent = new Intent(this, FeedbackActivity.class);
					startActivity(intent);
				} else {
					TuUtil.show(R.string.please_login);
				}
				break;
			case R.id.activity_my_setting_iv_back:
				finish();
				break;
			case R.id.activity_my_setting_rl_clear_cache:
				showClearCache();
				break;
			case R.id.activity_my_setting_rl_use_norm:
				Intent intent4 = new Intent(this, UseNormActivity.class);
				startActivity(intent4);
				break;
			case R.id.activity_my_setting_rl_about_us:
				Intent intent3 = new Intent(this, AboutUsActivity.class);
				startActivity(intent3);
				break;
			case R.id.activity_my_setting_tv_exit:
				showExit();
				break;
		}
	}

	/**
	 * 显示清空缓存对话框
	 */
	private void showClearCache() {
		// A new dialog is built only when none exists yet or the previous one was dismissed, so a
		// second tap while a prompt is open does nothing.
		if (mAlertDialog == null || !mAlertDialog.isShowing()) {
			mAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.notice)
					.setMessage(R.string.does_clear_cache_now)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clearCache();
						}
					}).setNegativeButton(R.string.no, null).show();
		}
	}

	private void clearCache() {
		//在这里清空缓存代码,然后更新一下textView显示
		CacheUtil.clearAllCache();
		// The size is re-read from CacheUtil rather than set to zero, so the label shows whatever
		// size CacheUtil reports after clearing.
		setCacheSize();
	}

	private void showExit() {
		if (mAlertDialog == null || !mAlertDialog.isShowing()) {
			mAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.does_exit)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exit();
						}
					}).setNegativeButton(R.string.cancel, null).show();
		}
	}

	private void exit() {
		Map<String, String> map = new HashMap<>();
		// The logout call sends no form fields. The session is identified only by the cookie
		// header added in initHttpRequest.
		initHttpRequest(URLConstant.LOGOUT, map);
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
				//请求失败也直接退出
				exitSuccess();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				// For logout, paramsMap is empty, so the POST body carries no parameters.
				map.putAll(paramsMap);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map;
				// Same rule as the feedback request: only the PHPSESSID cookie when logged in,
				// otherwise Volley's default headers.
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
			// Both branches call exitSuccess, so the flag value never changes the outcome. Only a
			// reply that is not JSON or lacks flag skips logout, because getString throws into the
			// catch before exitSuccess runs.
			String flag = jsonObject.getString("flag");
			if (("01").equals(flag)) {
				exitSuccess();
			} else {
				//返回其他结果也直接退出
				exitSuccess();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出成功
	 */
	private void exitSuccess() {
		// The saved values under these four keys are overwritten with null before the in-memory
		// login flags are reset.
		SPUtil.putString("PHONE_NUMBER", null);
		SPUtil.putString("PASSWORD", null);
		SPUtil.putString("shop_id", null);
		SPUtil.putString("shop_name", null);
		// With isLogining false, later requests built this way fall back to super.getHeaders and
		// send no session cookie.
		App.isLogining = false;
		App.hasLogOut = true;//退出登录
		finish();
	}

}
