/*
 * Dims or restores the whole activity window by writing an alpha between 0 and 1 into its layout
 * attributes; a null activity is ignored.
 */
package com.zenvelio.zenvelio.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕相关工具类
 */
public class ScreenUtil {

	/**
	 * 设置窗口背景透明度(弹出PopupWindow时变暗,1f恢复)
	 */
	public static void setBgAlpha(Activity activity, float alpha) {
		if (activity == null) {
			return;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
}
