/*
 * Loads one heart-rate report from the server and fills a detail screen with it. onCreate sets the
 * layout and calls init, which binds the three shared state views (progress, no data, network
 * failure) and the report views, reads the record id from the intent, and posts it to the detail
 * URL. A successful reply is parsed into a HeartRateDetailBean and handed to the show methods; any
 * other reply or a network error switches to the no-data or failure view. Tapping an anomaly icon
 * opens a notice dialog describing that anomaly.
 */
package com.zenvelio.zenvelio.activity.my.heart_rate;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.HeartRateDetailBean;
import com.zenvelio.zenvelio.bean.HeartRateDetailBean.MemberHeartRateRecord;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的-心率-报告详情界面
 */
public class HeartRateDetailActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Used both as the log tag and as the request tag passed to HttpUtil.request.
	 */
	private static final String tag = HeartRateDetailActivity.class.getSimpleName();

	/**
	 * Taken from the "record_id" intent extra and sent as the only POST parameter; if the extra is
	 * absent this stays null and null is put into the parameter map.
	 */
	private String mRecordId;
	
	private RelativeLayout mRlBack;
	
	/**
	 * The three state views below are switched together through ShowTool, so that one of progress,
	 * no data or network failure is shown.
	 */
	private RelativeLayout mRlPb;
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	/**
	 * Tapping this reruns init, so it re-binds the views and sends the request again.
	 */
	private LinearLayout mLlNetFail;
	
	/**心率值*/
	private TextView mTvBpm;
	
	/**张力*/
	private TextView mTvMPressure;
	/**平衡*/
	private TextView mTvBPressure;
	/**活力*/
	private TextView mTvAPressure;
	/**压力指数*/
	private TextView mTvPressureIndex;
	/**心脏疲劳*/
	private TextView mTvHeartAge;
	/**交感神经*/
	private TextView mTvSympathetic;
	
	/**心率良好*/
	private LinearLayout mLlStatusOne;
	/**心率一般*/
	private LinearLayout mLlStatusTwo;
	/**心率超标*/
	private LinearLayout mLlStatusThree;
	
	/**设备评估*/
	private TextView mTvEvaluation;
	/**建议*/
	private TextView mTvSuggest;
	
	/**异常数据*/
	private ImageView mIvIrregularHeartbeat;
	private ImageView mIvPolycardia;
	private ImageView mIvBradycardia;
	private ImageView mIvStopHeartbeat;
	private ImageView mIvMissHeartbeat;
	private ImageView mIvAtrialPrematureBeat;
	
	/**
	 * Kept so that showDialog can tell whether a dialog is already on screen.
	 */
	private AlertDialog mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before init, because every view lookup in initStyleView and
		// initView searches this layout.
		setContentView(R.layout.activity_my_heart_rate_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //状态栏透明
		ExitManager.getInstance().addActivity(this);
		Lu.e(tag, "心律心电详情界面初始化");
		
		// init runs the steps in a fixed order: views must be bound before a reply can arrive, and
		// the record id must be read before the request is built.
		init();
	}

	
	private void init() {
		//样式
		initStyleView();
		//控件
		initView();
		//意图数据
		initIntentData();
		//联网数据
		initData();
	}

	
	private void initIntentData() {
		Intent intent = getIntent();
		mRecordId = intent.getStringExtra("record_id");
	}


	private void initData() {
		initHttp();
	}

	
	private void initHttp() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("record_id", mRecordId);
		initHttpRequest(URLConstant.HEART_RATE_DETAIL, map);
	}
	
	
	/**
	 * Called only after a reply whose flag is "01". Any exception thrown by a show step is caught
	 * in initParseData, so steps after it are skipped and the screen stays partly filled.
	 */
	private void showData(HeartRateDetailBean hBean) {
		MemberHeartRateRecord bean = hBean.getMember_heart_rate_record();
		//心率值
		showBmpData(bean);
		//hrv参数
		showHrvData(bean);
		//异常数据
		showExceptionData(bean);
		//设备评估
		showAssessDevice(bean);
	}

	
	private void showAssessDevice(MemberHeartRateRecord bean) {
		mTvEvaluation.setText(bean.getEvaluation());
		mTvSuggest.setText(bean.getSuggest());
	}


	/**
	 * For each of the six anomalies the value "0" selects the normal icon, and any other value,
	 * including null, selects the abnormal icon with the same index.
	 */
	private void showExceptionData(MemberHeartRateRecord bean) {
		//1.心律不齐
		if ("0".equals(bean.getIrregular_heartbeat())) {
			mIvIrregularHeartbeat.setImageResource(R.drawable.ecg_normal_1);
		} else {
			mIvIrregularHeartbeat.setImageResource(R.drawable.ecg_abnormal_1);
		}
		//2.心动过速
		if ("0".equals(bean.getPolycardia())) {
			mIvPolycardia.setImageResource(R.drawable.ecg_normal_2);
		} else {
			mIvPolycardia.setImageResource(R.drawable.ecg_abnormal_2);
		}
		//3.心动过缓
		if ("0".equals(bean.getBradycardia())) {
			mIvBradycardia.setImageResource(R.drawable.ecg_normal_3);
		} else {
			mIvBradycardia.setImageResource(R.drawable.ecg_abnormal_3);
		}
		//4.心停
		if ("0".equals(bean.getStop_heartbeat())) {
			mIvStopHeartbeat.setImageResource(R.drawable.ecg_normal_4);
		} else {
			mIvStopHeartbeat.setImageResource(R.drawable.ecg_abnormal_4);
		}
		//5.漏搏
		if ("0".equals(bean.getMiss_heartbeat())) {
			mIvMissHeartbeat.setImageResource(R.drawable.ecg_normal_5);
		} else {
			mIvMissHeartbeat.setImageResource(R.drawable.ecg_abnormal_5);
		}
		//6.房早
		if ("0".equals(bean.getAtrial_premature_beat())) {
			mIvAtrialPrematureBeat.setImageResource(R.drawable.ecg_normal_6);
		} else {
			mIvAtrialPrematureBeat.setImageResource(R.drawable.ecg_abnormal_6);
		}
	}


	/**
	 * The four pressure values and the sympathetic value are shown with "%" appended. Heart age
	 * falls back to a "has no" string when it is empty.
	 */
	private void showHrvData(MemberHeartRateRecord bean) {
		mTvMPressure.setText(bean.getM_pressure() + "%");
		mTvBPressure.setText(bean.getB_pressure() + "%");
		mTvAPressure.setText(bean.getA_pressure() + "%");
		mTvPressureIndex.setText(bean.getPressure_index() + "%");
		
		String heart_age = bean.getHeart_age();//心脏年龄
		if (TextUtil.isEmpty(heart_age)) {
			mTvHeartAge.setText(ResUtil.getStr(R.string.has_no));
		} else {
			mTvHeartAge.setText(heart_age);
		}
		
		mTvSympathetic.setText(bean.getSympathetic() + "%");//交感神经
	}

	
	/**
	 * Picks one of three status rows by the integer bpm: 55 shows row one in orange, 95 shows row
	 * three in red, and 60 to 90 shows row two in green. A bpm that is not a number makes parseInt
	 * throw, and initParseData catches it. This method only makes a row visible; it never hides
	 * the other two.
	 */
	private void showBmpData(MemberHeartRateRecord bean) {
		String bpm = bean.getBpm();
		int intBpm = Integer.parseInt(bpm);
		if (intBpm < 60) {//良好
			mLlStatusOne.setVisibility(View.VISIBLE);
			mTvBpm.setTextColor(0xffee9a2e);
		} else if (intBpm > 90) {//超标
			mLlStatusThree.setVisibility(View.VISIBLE);
			mTvBpm.setTextColor(0xffef3434);
		} else {//正常
			mLlStatusTwo.setVisibility(View.VISIBLE);
			mTvBpm.setTextColor(0xff24b86a);
		}
		
		// Pads the displayed value to three digits: "72" becomes "072" and "5" becomes "005".
		// Three digits or more are shown unchanged.
		if (2 == bpm.length()) {//对于两位数做补0处理
			bpm = "0" + bpm;
		} else if (1 == bpm.length()) {//对于一位数做补00处理
			bpm = "00" + bpm;
		}
		mTvBpm.setText(bpm);
	}
	
	
	/**
	 * Builds a Volley POST StringRequest. Success goes to initParseData, and a network error shows
	 * a toast and the failure view.
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
		Listener<String> listener = new Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.e(tag, "get请求成功:" + response);
				initParseData(response);
			}
		};
		ErrorListener errorListener  = new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				TuUtil.show(R.string.request_fail);
				ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
			}
		};
		
		StringRequest request = new StringRequest(Method.POST, url, listener, errorListener){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(paramsMap);
				return map;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map;
				if (App.isLogining) {//判断是否登录
					map = new HashMap<String, String>();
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
	 * Reads "flag" from the reply first. Only "01" counts as success, which shows the normal
	 * content and maps the whole reply with Gson. For any other flag the "return_code" text is
	 * shown as a toast and the no-data view appears. A missing key or malformed JSON is only
	 * printed, so the progress view is left as it was.
	 */
	protected void initParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			if ("01".equals(flag)) {//成功
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				HeartRateDetailBean hBean = HttpUtil.getGson().fromJson(response, HeartRateDetailBean.class);
				showData(hBean);
			} else {//失败
				String return_code = jsonObject.getString("return_code");
				TuUtil.show(return_code);
				ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The six anomaly icons share this activity's onClick, which tells them apart by view id.
	 */
	private void initView() {
		mTvBpm = (TextView) findViewById(R.id.heart_rate_detail_tv_bpm);
		//参数
		mTvMPressure = (TextView) findViewById(R.id.heart_rate_detail_hrv_tv_1);//张力
		mTvBPressure = (TextView) findViewById(R.id.heart_rate_detail_hrv_tv_2);//平衡
		mTvAPressure = (TextView) findViewById(R.id.heart_rate_detail_hrv_tv_3);//活力
		mTvPressureIndex = (TextView) findViewById(R.id.heart_rate_detail_hrv_tv_4);//压力指数
		mTvHeartAge = (TextView) findViewById(R.id.heart_rate_detail_hrv_tv_5);//心脏疲劳
		mTvSympathetic = (TextView) findViewById(R.id.heart_rate_detail_hrv_tv_6);//交感神经
		//设备评估
		mTvEvaluation = (TextView) findViewById(R.id.heart_rate_detail_tv_assess);
		mTvSuggest = (TextView) findViewById(R.id.heart_rate_detail_tv_device);
		
		//状态
		mLlStatusOne = (LinearLayout) findViewById(R.id.heart_rate_detail_status_one);
		mLlStatusTwo = (LinearLayout) findViewById(R.id.heart_rate_detail_status_two);
		mLlStatusThree = (LinearLayout) findViewById(R.id.heart_rate_detail_status_three);
		//异常
		mIvIrregularHeartbeat = (ImageView) findViewById(R.id.heart_rate_detail_exception_1);
		mIvPolycardia = (ImageView) findViewById(R.id.heart_rate_detail_exception_2);
		mIvBradycardia = (ImageView) findViewById(R.id.heart_rate_detail_exception_3);
		mIvStopHeartbeat = (ImageView) findViewById(R.id.heart_rate_detail_exception_4);
		mIvMissHeartbeat = (ImageView) findViewById(R.id.heart_rate_detail_exception_5);
		mIvAtrialPrematureBeat = (ImageView) findViewById(R.id.heart_rate_detail_exception_6);
		
		mIvIrregularHeartbeat.setOnClickListener(this);
		mIvPolycardia.setOnClickListener(this);
		mIvBradycardia.setOnClickListener(this);
		mIvStopHeartbeat.setOnClickListener(this);
		mIvMissHeartbeat.setOnClickListener(this);
		mIvAtrialPrematureBeat.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		String message = "";
		switch (v.getId()) {
		case R.id.heart_rate_detail_exception_1:
			message = ResUtil.getStr(R.string.heart_exception_introduction_1);
			showDialog(message);
			break;
		case R.id.heart_rate_detail_exception_2:
			message = ResUtil.getStr(R.string.heart_exception_introduction_2);
			showDialog(message);
			break;
		case R.id.heart_rate_detail_exception_3:
			message = ResUtil.getStr(R.string.heart_exception_introduction_3);
			showDialog(message);
			break;
		case R.id.heart_rate_detail_exception_4:
			message = ResUtil.getStr(R.string.heart_exception_introduction_4);
			showDialog(message);
			break;
		case R.id.heart_rate_detail_exception_5:
			message = ResUtil.getStr(R.string.heart_exception_introduction_5);
			showDialog(message);
			break;
		case R.id.heart_rate_detail_exception_6:
			message = ResUtil.getStr(R.string.heart_exception_introduction_6);
			showDialog(message);
			break;
		}
	}
	
	private void showDialog(String message) {
		// A new dialog is built only when none is showing, so fast repeated taps open at most one.
		// The positive button has no listener and just closes the dialog.
		if (mAlertDialog == null || !mAlertDialog.isShowing()) {//避免对话框重复
			mAlertDialog = new AlertDialog.Builder(this).
					setTitle(R.string.notice).
					setMessage(message).
					setPositiveButton(R.string.sure, null).show();
		}
	}
	
	
	/**
	 * Binds the shared back and state views. The progress view is made visible at once, so it
	 * shows until the reply or error handler switches state.
	 */
	private void initStyleView() {
		mRlBack = (RelativeLayout) findViewById(R.id.common_lv_back);
		//3种状态
		mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
		mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
		mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
		
		mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
		
		mRlPb.setVisibility(View.VISIBLE);
		
		mLlNetFail.setOnClickListener(new OnClickListener() {//网络连接失败
			@Override
			public void onClick(View v) {
				// Retrying reruns the whole init sequence, including view binding and reading the
				// intent, before the request is sent again.
				init();
			}
		});
		mRlBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
