/*
 * Tells whether a TypedValue holds a dimension given in raw pixels.
 */
package com.zenvelio.zenvelio.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {

	private static int getComplexUnit(int complex) {
		return (complex >> TypedValue.COMPLEX_UNIT_SHIFT)
				& TypedValue.COMPLEX_UNIT_MASK;
	}

	/**
	 * Null values, non-dimension values, and dimensions in other units such as dp all return
	 * false.
	 */
	public static boolean isPxVal(TypedValue value) {
		return value != null
				&& value.type == TypedValue.TYPE_DIMENSION
				&& getComplexUnit(value.data) == TypedValue.COMPLEX_UNIT_PX;
	}
}
