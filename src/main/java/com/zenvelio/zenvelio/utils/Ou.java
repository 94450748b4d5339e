/*
 * Reports a click as fast when it comes less than 1000 ms after the last accepted click.
 */
package com.zenvelio.zenvelio.utils;

/**
 * 防止因为误操作快速点击的问题
 */
public class Ou {
	private static long lastClickTime;
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	public synchronized static boolean isFastClick() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		// Only an accepted click moves lastClickTime, so repeated fast taps do not extend the
		// wait. The first call is accepted because lastClickTime starts at 0.
		if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
			flag = false;
			lastClickTime = currentClickTime;
		}
		return flag;
	}
}
