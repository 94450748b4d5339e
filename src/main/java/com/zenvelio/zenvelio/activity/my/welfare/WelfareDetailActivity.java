/*
 * Shows one free-welfare entry and lets the user mark it as used. On start it reads the entry id
 * from the launching intent, binds the progress, no-data and net-failure overlays and the detail
 * views, then POSTs the id to the detail endpoint. A reply whose flag is "01" is parsed with Gson
 * and passed to showData, which uses the used flag and the expiry time to decide whether the use
 * button stays clickable. Confirming the use dialog POSTs the same id to the use endpoint, and a
 * "01" reply locks the button. Both requests add a PHPSESSID cookie while App reports a login.
 */
package com.zenvelio.zenvelio.activity.my.welfare;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.MyFreeWelfareDetailBean;
import com.zenvelio.zenvelio.fragment.my.FreeWelfareFragment;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的->福利->免费福利详情
 */
public class WelfareDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = WelfareDetailActivity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvActivityTime;
    private TextView mTvExchangeCount;
    private TextView mTvGoodsDetail;
    private TextView mTvMerchantName;
    private TextView mTvMerchantAddress;
    private TextView mTvMerchantPhone;
	/**
	 * Id taken from the intent extra "free_benefits_id". It is sent as "request_id" for the detail
	 * call and as "free_benefits_request_id" for the use call.
	 */
	private String free_benefits_id;
	private TextView mTvUseKnow;
	private TextView mTvUseNow;
	/**
	 * Kept so that showUseDialog can refuse to stack a second confirmation while this one is still
	 * showing.
	 */
	private AlertDialog mAlertDialog;
	private ImageView mIvStatus;
	/**
	 * The three overlay panels below are switched as a group by ShowTool to reflect the state of
	 * the detail request.
	 */
	private RelativeLayout mRlPb;
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	private LinearLayout mLlNetFail;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_welfare_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
		init();
	}

	/**
	 * Order matters: the overlays must be bound before initData, because the request's error
	 * callback passes them to ShowTool. The retry handler calls this again, which re-reads the id,
	 * re-binds the views and re-sends the request.
	 */
	private void init() {
		free_benefits_id = getIntent().getStringExtra("free_benefits_id");
		initStyleView();
		initView();
		initData();
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("request_id", free_benefits_id);
		Lu.e(tag, "request_id:"+free_benefits_id);
		String url = URLConstant.FREE_WELFARE_DETAIL;
		initHttpRequest(url, map);
	}

	/**
	 * Runs only from a successful detail reply, so always after initView. That order matters
	 * because setOnClickListener there makes the button clickable, and the setClickable(false)
	 * calls here must come later to hold. A non-numeric date throws NumberFormatException, which
	 * initParseData's catch absorbs.
	 */
	private void showData(MyFreeWelfareDetailBean.FreeBenefitsDetail mData) {
		mTvTitle.setText(mData.getTitle());
		mTvActivityTime.setText(getShowTime(mData));
		mTvExchangeCount.setText(ResUtil.getStr(R.string.exchange_count)+":"+mData.getBenefits_count()+ResUtil.getStr(R.string.fen));
		mTvGoodsDetail.setText(mData.getDescription());
		mTvMerchantName.setText(ResUtil.getStr(R.string.merchant_name_)+mData.getCompany_name());
		mTvMerchantAddress.setText(mData.getCompany_address());
		mTvMerchantPhone.setText(ResUtil.getStr(R.string.merchant_phone_)+mData.getCompany_phone());
		mTvUseKnow.setText(mData.getMemo());
		
		//判断是否可以使用
		String used = mData.getUsed();
		// Only the exact string "1" counts as used. Any other value, including null, falls through
		// to the expiry check.
		if("1".equals(used)){//已使用
			//不可点击状态
			mTvUseNow.setClickable(false);
			mIvStatus.setVisibility(View.VISIBLE);
			mIvStatus.setImageResource(R.drawable.my_welfare_welfare_details_use);
		}else{//未使用
			// valid_date is compared in seconds against the clock. If it parses to 100 and the
			// clock reads 100000 ms, curLong is 100, and 100<=100 counts as expired, so the
			// deadline second itself is already overdue.
			long valid_date = Long.parseLong(mData.getValid_date());
			long curLong = System.currentTimeMillis()/1000;
			if(valid_date<=curLong){//过期
				mTvUseNow.setClickable(false);
				mIvStatus.setVisibility(View.VISIBLE);
				mIvStatus.setImageResource(R.drawable.my_welfare_welfare_details_overdue);
			}else{//未过期
				mIvStatus.setVisibility(View.GONE);
				mTvUseNow.setClickable(true);
				// Only this still-valid branch sets the pressable selector background; the used
				// and expired branches keep the layout's own background.
				mTvUseNow.setBackgroundResource(R.drawable.selector_welfare_detail_use_now_btn);
			}
		}
	}

	private void initView() {
		mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
		mTvTitle = (TextView) findViewById(R.id.welfare_detail_tv_title);
		mTvActivityTime = (TextView) findViewById(R.id.welfare_detail_tv_activity_time);
		mTvExchangeCount = (TextView) findViewById(R.id.welfare_detail_tv_exchange_count);
		mTvGoodsDetail = (TextView) findViewById(R.id.welfare_detail_tv_goods_detail);
		
		mTvMerchantName = (TextView) findViewById(R.id.welfare_detail_tv_merchant_name);
		mTvMerchantAddress = (TextView) findViewById(R.id.welfare_detail_tv_merchant_address);
		mTvMerchantPhone = (TextView) findViewById(R.id.welfare_detail_tv_merchant_phone);
		mTvUseKnow = (TextView) findViewById(R.id.welfare_detail_tv_use_know);
		mTvUseNow = (TextView) findViewById(R.id.welfare_detail_tv_use_now);
		mIvStatus = (ImageView) findViewById(R.id.welfare_detail_iv_status);
		mRlBack.setOnClickListener(this);
		mTvUseNow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back area and the use button have this activity registered as their listener.
		switch (v.getId()) {
		case R.id.common_rl_back:
			finish();
			break;
		case R.id.welfare_detail_tv_use_now:
			showUseDialog();
			break;
		default:
			break;
		}
	}

	private void showUseDialog() {
		// Repeated taps while the dialog is open are ignored rather than opening another one.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			return;
		}
		mAlertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.notice)
				.setMessage(R.string.welfare_use_notice)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The positive button sends the use request; cancel just dismisses
								// the dialog, since it has a null listener.
								Map<String, String> map = new HashMap<String, String>();
								map.put("free_benefits_request_id", free_benefits_id);
	            				Lu.e(tag, "free_benefits_reuquest_id:"+free_benefits_id);
								String url = URLConstant.USE_FREE_WELFARE;
								initUseHttpRequest(url,map);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}
	/**
	 * Builds a Volley POST whose form body is a copy of paramsMap. Success goes to initParseData;
	 * failure shows the net-failure overlay, whose retry click re-runs init.
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, tag+"请求成功:"+response);
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag, "get请求失败:" + error.getMessage());
                    	ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // While logged in, only the session cookie is sent, and it replaces whatever
                // headers super would supply.
                Map<String, String> headers;
                if (App.isLogining) {
                    headers = new HashMap<String, String>();
                    headers.put("Cookie", "PHPSESSID="+App.getSessionId());
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        HttpUtil.request(tag, request);
    }

	/**
	 * With flag "01" the normal content is shown and then filled. Any other flag shows the
	 * server's return_code text as a toast and switches to the no-data overlay. Bad JSON or a
	 * missing key is only printed; if that happens before ShowTool runs, the progress overlay from
	 * initStyleView stays on screen.
	 */
	protected void initParseData(String response) {
		 try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			if("01".equals(flag)){
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				MyFreeWelfareDetailBean mBean = HttpUtil.getGson().fromJson(response, MyFreeWelfareDetailBean.class);
				showData(mBean.getFree_benefits_detail());
			}else{
				String return_code = jsonObject.getString("return_code");
				TuUtil.show(return_code);
				ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the progress overlay visible before any request goes out. The retry area re-runs the
	 * whole init only when NetUtil reports a connection; otherwise it just toasts.
	 */
	private void initStyleView(){
    	mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
    	mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
    	mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
    	mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
    	mRlPb.setVisibility(View.VISIBLE);
    	
    	mLlNetFail.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				if(NetUtil.isNetworkConnected()){
 					init();
 				}else{
 					TuUtil.show(R.string.current_net_not_be_uesed);
 				}
 			}
 		});
    }

	/**
	 * Builds "label:begin-end", where both ends are the raw begin_date and valid_date numbers
	 * formatted by DateUtil with a year-month-day pattern. The end of the range is the same
	 * valid_date that showData uses for its expiry test.
	 */
	private String getShowTime(MyFreeWelfareDetailBean.FreeBenefitsDetail mData) {
		long begin_date = Long.parseLong(mData.getBegin_date());
		long end_date = Long.parseLong(mData.getValid_date());
		String begin = DateUtil.formatDate(begin_date, "yyyy年MM月dd日");
		String end = DateUtil.formatDate(end_date, "yyyy年MM月dd日");
		return ResUtil.getStr(R.string.activity_time)+":"+begin+"-"+end;
	}
	/**
	 * Mirrors initHttpRequest with the same body and cookie handling. A failure here only toasts
	 * request_fail and leaves the overlays and the button unchanged, so the user can retry from
	 * the dialog.
	 */
	private void initUseHttpRequest(String url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, tag+"请求成功:"+response);
                        initUseParseData(response);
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
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                if (App.isLogining) {
                    headers = new HashMap<String, String>();
                    headers.put("Cookie", "PHPSESSID="+App.getSessionId());
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        HttpUtil.request(tag, request);
    }

	/**
	 * return_code is read and toasted before the flag is checked, so every reply shows its
	 * message. A reply without return_code throws, and then even a "01" flag does not lock the
	 * button.
	 */
	protected void initUseParseData(String response) {
		 try {
				JSONObject jsonObject = new JSONObject(response);
					String flag = jsonObject.getString("flag");
					String return_code = jsonObject.getString("return_code");
					TuUtil.show(return_code);
					if("01".equals(flag)){
						// This mirrors the used state from showData, but it also paints the button
						// a fixed opaque grey, because its selector background is still in place.
						mIvStatus.setVisibility(View.VISIBLE);
						mIvStatus.setImageResource(R.drawable.my_welfare_welfare_details_use);
						mTvUseNow.setClickable(false);
						mTvUseNow.setBackgroundColor(0xff999999);
						// A static field, so the success is visible through the fragment class
						// itself and not tied to any one instance.
						FreeWelfareFragment.hasUsedSuccess = true;
					}
		 } catch (Exception e) {
			 	e.printStackTrace();
			}
	}
    
}
