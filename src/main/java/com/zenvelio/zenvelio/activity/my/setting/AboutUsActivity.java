/*
 * Shows a static about page: on creation it makes the status bar translucent, registers itself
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

public class AboutUsActivity extends BaseActivity implements OnClickListener {
	private static final String tag = AboutUsActivity.class.getSimpleName();
	private RelativeLayout mRlBack;
	private WebView mWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting_about_us);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 状态栏透明

		ExitManager.getInstance().addActivity(this);
		Lu.e(tag, "关于我们界面初始化");

		init();
	}

	private void init() {
		initView();
	}

	private void initView() {
		mRlBack = (RelativeLayout) findViewById(R.id.activity_my_setting_about_iv_back);
		mWv = (WebView) findViewById(R.id.activity_my_setting_about_wv);

		mRlBack.setOnClickListener(this);

		mWv.loadUrl("file:///android_asset/html/about.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the back row has this listener, so it is the only id this switch handles.
			case R.id.activity_my_setting_about_iv_back:
				finish();
				break;
		}
	}
}
