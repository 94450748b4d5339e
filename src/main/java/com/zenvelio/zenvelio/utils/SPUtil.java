/*
 * Reads and writes string and boolean values in one private preferences file named config, opened
 * from the application context on every call.
 */
package com.zenvelio.zenvelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类,所有数据存在 config 文件里
 */
public class SPUtil {
	private static final String SP_NAME = "config";

	private static SharedPreferences getSP() {
		return AppUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A missing key returns null through this overload.
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return getSP().getString(key, defValue);
	}

	/** value 为 null 时即删除该键 */
	public static void putString(String key, String value) {
		// commit writes synchronously and blocks the calling thread until saved; its success
		// result is ignored.
		getSP().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSP().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getSP().edit().putBoolean(key, value).commit();
	}
}
