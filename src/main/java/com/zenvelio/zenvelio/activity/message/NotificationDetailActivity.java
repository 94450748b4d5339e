/*
 * Displays one notification from the intent extras "name", "content", "timestamp" and "company" in
 * four text views, formatting the timestamp as a date. The back bar closes the screen.
 */
package com.zenvelio.zenvelio.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.DateUtil;

/**
 * 通知详情界面，只是头部和一堆数据显示而已
 *
 */
public class NotificationDetailActivity extends BaseActivity implements OnClickListener {

	private static final String tag = NotificationDetailActivity.class.getSimpleName();

	private TextView mTvName;
	private TextView mTvContent;
	private TextView mTvTime;
	private TextView mTvCompany;
	private RelativeLayout mRlBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_notice_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		ExitManager.getInstance().addActivity(this);
		
		init();
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		// initView must run first because initData writes into the text views it looks up.
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTvName = (TextView) findViewById(R.id.activity_msg_notice_detail_tv_name);
		mTvContent = (TextView) findViewById(R.id.activity_msg_notice_detail_tv_content);
		mTvTime = (TextView) findViewById(R.id.activity_msg_notice_detail_tv_time);
		mTvCompany = (TextView) findViewById(R.id.activity_msg_notice_detail_tv_company);
		mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
		mRlBack.setOnClickListener(this);
	}

	/**
	 * 初始化数据和其他的
	 */
	private void initData() {
		// The extras are the ones NotificationActivity puts when a row is tapped.
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String content = intent.getStringExtra("content");
		String timestamp = intent.getStringExtra("timestamp");
		// The name is shown with a trailing colon; a missing extra shows as "null:" because string
		// concatenation renders null that way.
		String company = intent.getStringExtra("company");

		//设置数据
		mTvName.setText(name+":");
		mTvContent.setText(content);
		mTvTime.setText(getShowTime(timestamp));
		mTvCompany.setText(company);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back bar closes this screen.
		case R.id.common_rl_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	// 把时间戳格式化为显示用的日期时间
	private String getShowTime(String timestamp) {
		// Long.parseLong throws NumberFormatException on a null or non-numeric timestamp; the
		// pattern gives year, month, day and 24-hour time.
		return DateUtil.formatDate(Long.parseLong(timestamp), "yyyy年MM月dd日 HH:mm");
	}
}
