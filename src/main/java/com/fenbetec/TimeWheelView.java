/*
 * Adapts the platform NumberPicker to a wheel-style API. setAdapter copies the adapter's strings
 * into the picker's displayed values. getCurrentItemValue maps the picker's integer value back
 * through the same adapter, so setAdapter must run before it.
 */
package com.fenbetec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.NumberPicker;

/**
 * 时间滚轮: 竖直滚动选择一项
 */
public class TimeWheelView extends NumberPicker {
	private StrericWheelAdapter adapter;

	public TimeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		String[] values = new String[adapter.getItemsCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = adapter.getItem(i);
		}
		// The old displayed array is cleared before the range changes, so it is never paired with
		// a larger range. The range is set before the new array because setDisplayedValues needs
		// at least maxValue - minValue + 1 entries. The adapter needs at least one item, since the
		// max becomes count - 1.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	/** 是否循环滚动 */
	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	/** 滚动动画由 NumberPicker 自带, 插值器不另设 */
	public void setInterpolator(Interpolator interpolator) {
	}

	public String getCurrentItemValue() {
		return adapter.getItem(getValue());
	}
}
