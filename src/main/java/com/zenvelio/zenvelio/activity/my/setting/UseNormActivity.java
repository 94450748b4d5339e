/*
 * Shows the usage rules page: on creation it makes the status bar translucent, registers itself
 * with ExitManager, binds the back row to close the screen and loads a bundled HTML file into a
 * WebView.
 */
package com.zenvelio.zenvelio.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.Lu;

public class UseNormActivity extends BaseActivity implements OnClickListener {
	private static final String tag = UseNormActivity.class.getSimpleName();
	private RelativeLayout mRlBack;
	private WebView mWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting_use_norm);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 状态栏透明

		ExitManager.getInstance().addActivity(this);
		Lu.e(tag, "使用规范界面初始化");

		init();
	}

	private void init() {
		initView();
	}

	private void initView() {
		mRlBack = (RelativeLayout) findViewById(R.id.activity_my_setting_use_norm_iv_back);
		mRlBack.setOnClickListener(this);
		mWv = (WebView) findViewById(R.id.activity_my_setting_use_norm_wv);

		mWv.loadUrl("file:///android_asset/html/use_norm.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back row is the only view given this listener, so no other id can reach this
			// switch.
			case R.id.activity_my_setting_use_norm_iv_back:
				finish();
				break;
		}
	}
}
