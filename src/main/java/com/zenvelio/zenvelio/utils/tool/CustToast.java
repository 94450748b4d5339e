/*
 * Builds a toast whose view is made in code: a rounded, translucent dark vertical box with an
 * image above centred white text, shown in the middle of the screen. The static factory wires
 * everything and wraps the Toast, and show and cancel just forward to it.
 */
package com.zenvelio.zenvelio.utils.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.DensityUtil;

/**
 * 自定义Toast:图片 + 文字,布局用代码创建
 */
public class CustToast {
	private Toast mToast;

	/**
	 * Private, so instances come only from makeImgAndText.
	 */
	private CustToast(Toast toast) {
		mToast = toast;
	}

	public static CustToast makeImgAndText(int res, String text, int duration) {
		Context context = AppUtil.getContext();
		int padding = DensityUtil.dip2px(12);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		// ARGB colour: black with alpha 0xCC, so what lies behind shows through.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(DensityUtil.dip2px(6));
		layout.setBackgroundDrawable(bg);

		ImageView iv = new ImageView(context);
		iv.setImageResource(res);
		layout.addView(iv);

		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		// Half the box padding separates the text from the image above it.
		tv.setPadding(0, padding / 2, 0, 0);
		layout.addView(tv);

		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return new CustToast(toast);
	}

	public void show() {
		mToast.show();
	}

	public void cancel() {
		mToast.cancel();
	}
}
