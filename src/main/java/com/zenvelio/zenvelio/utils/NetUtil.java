/*
 * Reports whether the active network is connected, using the connectivity service of the
 * application context.
 */
package com.zenvelio.zenvelio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtil {

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppUtil.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, treated as offline.
		return info != null && info.isConnected();
	}
}
