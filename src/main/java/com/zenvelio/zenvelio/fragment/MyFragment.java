package com.zenvelio.zenvelio.fragment;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.zenvelio.zenvelio.activity.login.LoginActivity;
import com.zenvelio.zenvelio.activity.my.BuyConsultActivity;
import com.zenvelio.zenvelio.activity.my.BuyRecordActivity;
import com.zenvelio.zenvelio.activity.my.PersonDataActivity;
import com.zenvelio.zenvelio.activity.my.SmartProductActivity;
import com.zenvelio.zenvelio.activity.my.TryRecordActivity;
import com.zenvelio.zenvelio.activity.my.heart_rate.HeartRateRecordActivity;
import com.zenvelio.zenvelio.activity.my.score.MyScoreActivity;
import com.zenvelio.zenvelio.activity.my.setting.SettingActivity;
import com.zenvelio.zenvelio.activity.my.welfare.PrivalegeWelfareActivity;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.bean.LoginBean;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private static final String tag = MyFragment.class.getSimpleName();
	private View mView;
	private RelativeLayout mRlGenderAndBirthday;
	private ImageView mIvHeadPhoto;
	private TextView mTvUsername;
	private TextView mTvGender;
	private TextView mTvBirthday;
	private TextView mTvSign;
	private TextView mTvLogin;
	private LinearLayout mSmartProduct;
	private LinearLayout mTryRecord;
	private LinearLayout mBuyRecord;
	private LinearLayout mSizeAssistant;
	private LinearLayout mSetting;
	private LinearLayout mBuyConsult;
	private LinearLayout mMyIntegral;
	private LinearLayout mWelfare;
	private Button mRegister;
	private Button mLogin;
	private Button mBackPassword;
	private Button mPerfectPersonalData;

	@Override
	public void whenShow() {
		Lu.e(tag, "whenShow");
		if (App.hasChangeInfo) {
			Lu.e(tag, "loginAgain");
			loginAgain(); //再次登录	
		}
		
		if(App.hasLogOut) {
			Lu.e(tag, "已经退出登录了");
			App.hasLogOut = false;
			initData();
		}
	}

	@Override
	public void whenHide() {
		
	}

	@Override
	public void firstShow() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my,container,false);
		Lu.e(tag, "onCreateView");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();
			
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (App.isLogining) {
			Lu.e(tag, "登录状态");
			mTvUsername.setVisibility(View.VISIBLE);
			mRlGenderAndBirthday.setVisibility(View.VISIBLE);
			mTvLogin.setVisibility(View.GONE);
			showData();
		} else {
			Lu.e(tag, "未登录状态");
			mIvHeadPhoto.setImageResource(R.drawable.my_head_portrait);
			mTvUsername.setVisibility(View.GONE);
			mRlGenderAndBirthday.setVisibility(View.GONE);
			mTvLogin.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示数据
	 */
	private void showData() {
		LoginBean loginBean = App.loginBean;
		ImageUtil.setImage(loginBean.getImage(), mIvHeadPhoto, R.drawable.my_head_portrait); // 头像
		// 用户名
		String showName = loginBean.getShow_name();
		if(TextUtil.isEmpty(showName) || "false".equals(showName) || "未填写".equals(showName)) {
			mTvUsername.setText(loginBean.getPhone_number());
		}else {
			mTvUsername.setText(showName);
		}
		// 性别
		if (loginBean.getSex().equals(String.valueOf(1))) {
			mTvGender.setText(ResUtil.getStr(R.string.man));
		} else {
			mTvGender.setText(ResUtil.getStr(R.string.woman));
		}
		// 生日
		String birthday = loginBean.getBirthday();
		if(TextUtil.isEmpty(birthday) || "false".equals(birthday) || "未填写".equals(birthday)) {
			mTvBirthday.setText(ResUtil.getStr(R.string.not_filled));
		}else {
			if(birthday.contains("-")) {
				mTvBirthday.setText(birthday);
			}else {
				mTvBirthday.setText(DateUtil.formatDate(Long.parseLong(birthday), "yyyy-MM-dd"));
			}
		}
	}

	private void initView() {
		// 小版
		mRlGenderAndBirthday = (RelativeLayout) mView.findViewById(R.id.fragment_my_rl_temp_1);
		// 大版
		mIvHeadPhoto = (ImageView) mView.findViewById(R.id.fragment_my_iv_head_photo);
		mTvUsername = (TextView) mView.findViewById(R.id.fragment_my_tv_username);
		mTvGender = (TextView) mView.findViewById(R.id.fragment_my_tv_gender);
		mTvBirthday = (TextView) mView.findViewById(R.id.fragment_my_tv_birthday);
		mTvSign = (TextView) mView.findViewById(R.id.fragment_my_tv_person_sign);
		mTvLogin = (TextView) mView.findViewById(R.id.fragment_my_tv_login);
		mSmartProduct = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_smart_product);
		mTryRecord = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_try_record);
		mBuyRecord = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_buy_record);
		mSizeAssistant = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_size_assistant);
		mSetting = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_setting);
		mBuyConsult = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_buy_consult);
		mMyIntegral = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_my_integral);
		mWelfare = (LinearLayout) mView.findViewById(R.id.fragment_my_ll_welfare);
		
		// 设置监听
		mIvHeadPhoto.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mSmartProduct.setOnClickListener(this);
		mTryRecord.setOnClickListener(this);
		mBuyRecord.setOnClickListener(this);
		mSizeAssistant.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mBuyConsult.setOnClickListener(this);
		mMyIntegral.setOnClickListener(this);
		mWelfare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
            case R.id.fragment_my_iv_head_photo:// 小版头像
                if (App.isLogining) {
                    intent = new Intent(mActivity, PersonDataActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_my_tv_login:// 未登录
                intent = new Intent(mActivity, LoginActivity.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.fragment_my_ll_smart_product:// 我的智能产品
                intent = new Intent(mActivity, SmartProductActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_my_ll_try_record:// 试穿记录
                if (App.isLogining) {
                    intent = new Intent(mActivity, TryRecordActivity.class);
                    startActivity(intent);
                } else {
                    TuUtil.show(R.string.please_login);
                }
                break;
            case R.id.fragment_my_ll_buy_record:// 购买记录
                if (App.isLogining) {
                    intent = new Intent(mActivity, BuyRecordActivity.class);
                    startActivity(intent);
                } else {
                    TuUtil.show(R.string.please_login);
                }
                break;
            case R.id.fragment_my_ll_size_assistant:// 智能尺寸助手
                if (App.isLogining) {
                    intent = new Intent(mActivity, HeartRateRecordActivity.class);
                    startActivity(intent);
                } else {
                    TuUtil.show(R.string.please_login);
                }
                break;
            case R.id.fragment_my_ll_setting:// 系统设置
                intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_my_ll_buy_consult:// 购买咨询
                if (App.isLogining) {
                    intent = new Intent(mActivity, BuyConsultActivity.class);
                    startActivity(intent);
                } else {
                    TuUtil.show(R.string.please_login);
                }
                break;
            case R.id.fragment_my_ll_my_integral:// 我的积分
                if (App.isLogining) {
                    intent = new Intent(mActivity, MyScoreActivity.class);
                    startActivity(intent);
                } else {
                    TuUtil.show(R.string.please_login);
                }
                break;
            case R.id.fragment_my_ll_welfare:// 特权福利
                if (App.isLogining) {
                    intent = new Intent(mActivity, PrivalegeWelfareActivity.class);
                    startActivity(intent);
                } else {
                    TuUtil.show(R.string.please_login);
                }
                break;
		default:
			break;
		}
	}

	/**
	 * 再次登录
	 */
	private void loginAgain() {
		//  从SP中取出用户名和密码
		String phoneNumber = SPUtil.getString("PHONE_NUMBER");
		String password = SPUtil.getString("PASSWORD");
        Map<String , String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone_number", phoneNumber);
        paramsMap.put("password", password);
        initHttpRequest(URLConstant.LOGIN, paramsMap);
	}
	
	/**
	 * 发送请求
	 * @param url
	 * @param paramsMap
	 */
    private void initHttpRequest(String url, final Map<String , String> paramsMap) {     
    	// 创建String请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "get请求成功:" + response);
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Log.e(tag, "get请求失败:" + error.getMessage());
            }
        }) {
            @Override
            //重写getParams方法,传递参数
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String , String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }
        };
        // Volley请求队列
        HttpUtil.request(tag, stringRequest);
    }
	
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            if ("01".equals(flag)) {
            	App.hasChangeInfo = false;
            	App.isLogining = true;
                App.loginBean = HttpUtil.getGson().fromJson(response, LoginBean.class);
                initData();
            } else {
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lu.e(tag, "onActivityResult");
		if (resultCode == Activity.RESULT_OK && requestCode == 11) {
			Lu.e(tag, "登录成功,刷新数据");
			initData();
		}
	}
}
