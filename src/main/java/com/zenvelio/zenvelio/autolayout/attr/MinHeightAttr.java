/*
 * Applies a pixel value as a view's minimum height through overridden AutoAttr hooks, and reads
 * the current minimum height back. getMinHeight uses the View getter on Jelly Bean and later, uses
 * reflection below it, and returns 0 if reflection throws.
 */
package com.zenvelio.zenvelio.autolayout.attr;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinHeightAttr extends AutoAttr {

	public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
		super(pxVal, baseWidth, baseHeight);
	}

	@Override
	protected boolean defaultBaseWidth() {
		return false;
	}

	@Override
	protected int attrVal() {
		return 32768;
	}

	@Override
	protected void execute(View view, int val) {
		try {
			view.setMinimumHeight(val);
		} catch (Exception e) {
		}
	}

	public static MinHeightAttr generate(int val, int baseFlag) {
		MinHeightAttr attr = null;
		// Flag 1 passes 32768 as baseWidth, 2 passes it as baseHeight, and 3 passes it as neither.
		// Any other flag leaves attr null, so generate(40, 5) returns null.
		switch (baseFlag) {
		case 1:
			attr = new MinHeightAttr(val, 32768, 0);
			break;
		case 2:
			attr = new MinHeightAttr(val, 0, 32768);
			break;
		case 3:
			attr = new MinHeightAttr(val, 0, 0);
			break;
		}

		return attr;
	}

	@SuppressLint("NewApi")
	public static int getMinHeight(View view) {
		int min = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			min = view.getMinimumHeight();
		} else {
			try {
				Field mMinHeight = view.getClass().getField("mMinHeight");
				mMinHeight.setAccessible(true);
				min = mMinHeight.getInt(view);
			} catch (Exception e) {
			}
		}
		return min;
	}
}
