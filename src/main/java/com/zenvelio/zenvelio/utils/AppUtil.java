/*
 * Returns the application context of the object from App.getApp(), so callers need no Context of
 * their own.
 */
package com.zenvelio.zenvelio.utils;

import android.content.Context;

import com.zenvelio.zenvelio.App;

public class AppUtil {
	public static Context getContext(){
		return App.getApp().getApplicationContext();
	}
}
