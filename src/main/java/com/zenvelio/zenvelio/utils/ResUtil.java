/*
 * Reads strings, drawables, colors and dimensions by resource id from the Resources of the
 * application context.
 */
package com.zenvelio.zenvelio.utils;

import android.graphics.drawable.Drawable;

public class ResUtil {
	public static String getStr(int id){
		return AppUtil.getContext().getResources().getString(id);
	}
	
	public static Drawable getDraw(int id){
		return AppUtil.getContext().getResources().getDrawable(id);
	}
	
	public static int getColor(int id){
		return AppUtil.getContext().getResources().getColor(id);
	}
	
	/**
	 * getDimension returns the value scaled to pixels for the current display metrics, as a float.
	 */
	public static float getDimen(int id){
		return AppUtil.getContext().getResources().getDimension(id);
	}
}
