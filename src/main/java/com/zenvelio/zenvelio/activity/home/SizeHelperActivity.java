/*
 * Shows a pinch-zoomable size chart image and closes the screen on a tap.
 */
package com.zenvelio.zenvelio.activity.home;

import android.os.Bundle;
import android.view.View;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.view.PinchImageView;

/**
 * 尺码助手页面
 *
 */
public class SizeHelperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_helper);
        ExitManager.getInstance().addActivity(this);
        init();
    }

    // 初始化
    private void init() {
        PinchImageView pinchIv = (PinchImageView) this.findViewById(R.id.size_helper_iv);
        pinchIv.setImageResource(R.drawable.size_helper);
        // A tap on the image is the only way to close the screen besides Back.
        pinchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
