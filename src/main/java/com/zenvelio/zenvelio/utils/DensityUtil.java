/*
 * Converts dp to pixels with the screen density of the application context.
 */
package com.zenvelio.zenvelio.utils;

/**
 * dp与px转换
 */
public class DensityUtil {

	public static int dip2px(float dpValue) {
		float scale = AppUtil.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5, plus 0.5,
		// so 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
