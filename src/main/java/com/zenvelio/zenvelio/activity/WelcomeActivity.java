/*
 * Shows a full-screen splash, tries an automatic login from stored credentials, and after two
 * seconds opens the guide screen on first launch or the main screen otherwise. The login is a
 * Volley POST that runs alongside the delay, so the next screen may open before the response
 * arrives. On a successful response the parsed login data is stored on App, the push alias is set
 * and unread news are fetched.
 */
package com.zenvelio.zenvelio.activity;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.LoginBean;
import com.zenvelio.zenvelio.manager.JpushManager;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	
	private static final String tag = WelcomeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds any content, which is
		// why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			                    WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		login();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Defaults to true when the key has never been written, so a fresh install goes to
				// the guide screen.
				boolean isFirst = SPUtil.getBoolean("is_first", true);
				Intent mainIntent;
				if (isFirst) {
					mainIntent = new Intent(WelcomeActivity.this, GuideActivity.class);
				}else {
					mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
				}
				WelcomeActivity.this.startActivity(mainIntent);
				// Finishing takes the splash off the back stack, so pressing back on the next
				// screen does not return here.
				WelcomeActivity.this.finish();
			}
		}, 2000);
	}
	
	/**自动登录*/
	private void login(){
		String phone_number = SPUtil.getString("PHONE_NUMBER");
		String password = SPUtil.getString("PASSWORD");
		Lu.e(tag, "phone_number="+phone_number);
		// A login is attempted only when the stored number passes the telephone check and the
		// stored password is non-empty; otherwise no request is sent.
		boolean flag = isCorrectPhoneNumber(phone_number) && isCorrectPassword(password);
		if (flag) {
			Lu.e(tag, "自动登录");
			Map<String,String> paramsMap = new HashMap<String,String>();
			paramsMap.put("phone_number", phone_number);
			paramsMap.put("password", password);
			initHttpRequest(URLConstant.LOGIN, paramsMap);
		}else{
			Lu.e(tag, "不能自动登录");
		}
		
	}
	private void initHttpRequest(String url,final Map<String, String> paramsMap) {
		StringRequest request = new StringRequest(Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e(tag, "get请求成功:"+response);
								initParseData(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(tag, "get请求失败:"+error.getMessage());
							}
				}){
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Copies into a new map each time Volley asks for the body parameters,
						// leaving the captured map unchanged.
						Map<String,String> map = new HashMap<String,String>();
						map.putAll(paramsMap);
						return map;
					}
		};
		HttpUtil.request(tag, request);
	}
	
	protected void initParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			// Only a flag of "01" counts as success; any other value logs the return_code field,
			// and a missing field or malformed JSON ends up in the catch block.
			if ("01".equals(flag)) {
				App.isLogining = true;
				
				// The whole response body is mapped onto LoginBean with Gson, and App.loginBean is
				// set before the alias and unread-news calls run.
				LoginBean loginBean = HttpUtil.getGson().fromJson(response, LoginBean.class);
				App.loginBean = loginBean;
				JpushManager.getInstance().setAlias();        // 设置极光推送的Alias
				
				Lu.e("NotReadNewsManager", "自动登录成功后,获取未读消息");
				NotReadNewsManager.getInstance().getNotReadNews();  // 获取未读消息数
			}else{
				String return_code = jsonObject.getString("return_code");
				Lu.e(tag, return_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 判断密码的格式是否正确 */
	private boolean isCorrectPassword(final String newPassword) {
		boolean result = true;
		if (TextUtil.isEmpty(newPassword)) {
			result = false;
		}
		return result;
	}

	/** 检查电话号码是否正确 */
	private  boolean isCorrectPhoneNumber(String phoneNumber) {
		// Empty input gives false; otherwise the result is exactly what TextUtil.isTelNum returns.
		boolean result = false;
		if (TextUtil.isEmpty(phoneNumber)) {
			result = false;
		} else {
			result = TextUtil.isTelNum(phoneNumber) ? true : false;
		}
		return result;
	}

}
