package com.zenvelio.zenvelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.login.LoginActivity;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.fragment.save.LoveBeautyFragment;
import com.zenvelio.zenvelio.fragment.save.MerchandiseFragment;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ResUtil;

public class SaveFragment extends BaseFragment implements View.OnClickListener{
	private static final String tag = SaveFragment.class.getSimpleName();
	private FragmentManager mFM;
	private TextView mTxtOne;
	private TextView mTxtTwo;
	private View mView;
	private View line_one;
	private View line_two;
	private MerchandiseFragment f1;
	private LoveBeautyFragment f2;
    private RelativeLayout mRlNoLogin;
    private TextView mTvNoLogin;
	
	@Override
	public void whenShow() {
		Lu.e(tag, "whenShow");
		// 讯息发现里面的爱美丽界面数据改变时--刷新界面
		if (App.discoverChangeBeautyData) {
			App.discoverChangeBeautyData = false;
			if(f2 != null) {
				f2.init();
			}
		}
		
        if (!App.isLogining) {
			App.saveNotLogin = true; // 保存界面未登录
			init();
        }
        
		if (App.saveNotLogin && App.isLogining) {
			App.saveNotLogin = false;
			init();
		}		
	}
	
	@Override
	public void whenHide() {
		Lu.e(tag, "whenHide");
	}
	
	@Override
	public void firstShow() {
		Lu.e(tag, "firstShow");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_save,container,false);
		Lu.e(tag, "onCreateView");
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 未登录
		mRlNoLogin = (RelativeLayout) mView.findViewById(R.id.fragment_save_not_login_rl);
		mTvNoLogin = (TextView) mView.findViewById(R.id.fragment_save_not_login_tv);
		mTvNoLogin.setOnClickListener(this);
		
		// 根据是否登录显示
		if(!App.isLogining) {
			mRlNoLogin.setVisibility(View.VISIBLE);
		}else {			
			mRlNoLogin.setVisibility(View.GONE);
			
	         mFM = mActivity.mFM;
	         
	         // 初始化View
	         mTxtOne = (TextView) mView.findViewById(R.id.save_tv_one);
	         mTxtTwo = (TextView) mView.findViewById(R.id.save_tv_two);		
	         line_one = mView.findViewById(R.id.save_line_one);
	         line_two = mView.findViewById(R.id.save_line_two);
	         
	         // 设置监听
	         mTxtOne.setOnClickListener(this);
	         mTxtTwo.setOnClickListener(this);
	         
	         mTxtOne.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft;
		switch (v.getId()) {
	         case R.id.fragment_save_not_login_tv:
	        	 if(App.isLogining) {
	        		 init();
	        	 }else {
	 			Intent intent = new Intent(mActivity, LoginActivity.class);
	 			startActivityForResult(intent, 5);	  
	        	 }

	        	 break;
	         case R.id.save_tv_one:
	          ft = mFM.beginTransaction();
	          mTxtOne.setSelected(true);
	          line_one.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
	          mTxtTwo.setSelected(false);
	          line_two.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
	          if (f2 != null)
	           ft.hide(f2);
	          if (f1 == null) {
	           f1 = new MerchandiseFragment();
	           ft.add(R.id.save_fl_content, f1);
	          } else {
	           if (f1.isVisible())
	            break;
	           ft.show(f1);
	          }
	          ft.commitAllowingStateLoss();
	          break;
	         case R.id.save_tv_two:
	          // 获取事务对象
	          ft = mFM.beginTransaction();
	          mTxtOne.setSelected(false);
	          line_one.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
	          mTxtTwo.setSelected(true);
	          line_two.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
	          if (f1 != null)
	           ft.hide(f1);
	          
	          if (f2 == null) {
	           f2 = new LoveBeautyFragment();
	           ft.add(R.id.save_fl_content, f2);
	          } else {
	           if (f2.isVisible())
	            break;
	           ft.show(f2);
	          }
	          ft.commitAllowingStateLoss();
	          break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lu.e(tag, "onActivityResult");
		boolean flag = resultCode == Activity.RESULT_OK && requestCode == 5;
		if(flag) {
			App.hasChangeInfo = true;
			init();
		}
	}
	
}
