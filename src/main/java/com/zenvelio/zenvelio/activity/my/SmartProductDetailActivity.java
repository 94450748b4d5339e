/*
 * Shows the title and usage instructions of one smart device. The data arrives as a serialized
 * SmartDeviceDetail extra in the starting Intent, and the only action is the back button, which
 * finishes the screen.
 */
package com.zenvelio.zenvelio.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.SmartProductDetailBean;
import com.zenvelio.zenvelio.manager.ExitManager;

/**
 * 智能产品详情:使用说明
 */
public class SmartProductDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mRlBack;
	private TextView mTvTitle;
	private TextView mTvInstructions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_smart_product_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ExitManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		initView();
		// The starting Intent must carry a SmartDeviceDetail under this exact key. If it is
		// missing, detail is null and the next line throws.
		SmartProductDetailBean.SmartDeviceDetail detail = (SmartProductDetailBean.SmartDeviceDetail) getIntent()
				.getSerializableExtra("SmartDeviceDetail");
		mTvTitle.setText(detail.getTitle());
		mTvInstructions.setText(detail.getInstructions());
	}

	private void initView() {
		mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
		mTvTitle = (TextView) findViewById(R.id.smart_product_detail_tv_title);
		mTvInstructions = (TextView) findViewById(R.id.smart_product_detail_tv_instructions);
		mRlBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The shared common_rl_back id is the only click handled; any other id falls through and
		// does nothing.
		switch (v.getId()) {
			case R.id.common_rl_back:
				finish();
				break;
		}
	}
}
