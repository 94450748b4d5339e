/*
 * Guide screen shown on first launch. Tapping the enter button records that the guide was seen,
 * opens MainActivity and finishes itself.
 */
package com.zenvelio.zenvelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.SPUtil;

/**
 * 引导页: 首次启动时显示, 进入主页后不再显示
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ExitManager.getInstance().addActivity(this);
		findViewById(R.id.guide_tv_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The is_first preference is cleared before leaving so the guide is skipped next time.
		// finish() removes this screen, so pressing back from MainActivity will not return to it.
		SPUtil.putBoolean("is_first", false);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
