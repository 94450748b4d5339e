/*
 * Works like the minimum-height attribute but for width: it applies a pixel value with
 * setMinimumWidth through AutoAttr hooks and reads the current minimum width back. Here execute
 * lets exceptions propagate, defaultBaseWidth reports true, and getMinWidth falls back to
 * reflection below Jelly Bean, returning 0 if that throws.
 */
package com.zenvelio.zenvelio.autolayout.attr;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinWidthAttr extends AutoAttr {

	public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
		super(pxVal, baseWidth, baseHeight);
	}

	@Override
	protected boolean defaultBaseWidth() {
		return true;
	}

	@Override
	protected int attrVal() {
		return 8192;
	}

	@Override
	protected void execute(View view, int val) {
		view.setMinimumWidth(val);
	}

	@SuppressLint("NewApi")
	public static int getMinWidth(View view) {
		int min = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			min = view.getMinimumWidth();
		} else {
			try {
				Field mMinWidth = view.getClass().getField("mMinWidth");
				mMinWidth.setAccessible(true);
				min = mMinWidth.getInt(view);
			} catch (Exception e) {
			}
		}
		return min;
	}

	public static MinWidthAttr generate(int val, int baseFlag) {
		MinWidthAttr attr = null;
		// Flag 1 passes 8192 as baseWidth, 2 passes it as baseHeight, and 3 passes it as neither.
		// Any other flag returns null.
		switch (baseFlag) {
		case 1:
			attr = new MinWidthAttr(val, 8192, 0);
			break;
		case 2:
			attr = new MinWidthAttr(val, 0, 8192);
			break;
		case 3:
			attr = new MinWidthAttr(val, 0, 0);
			break;
		}

		return attr;
	}

}
