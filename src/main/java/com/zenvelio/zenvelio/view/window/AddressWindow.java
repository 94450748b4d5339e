/*
 * A bottom popup with three linked wheel pickers for province, city and district, loaded from a
 * JSON asset into nested Province and City arrays. Picker values are indexes into those arrays:
 * the city list depends on the province index and the district list on both, so they are filled in
 * that order, and changing a wheel resets the wheels below it. Each change goes to the optional
 * in-time listener, and dismissing reports the final selection.
 */
package com.zenvelio.zenvelio.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.utils.HttpUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;

/**
 * 省市区选择窗体:三个滚轮联动,数据来自 assets/region.json
 */
public class AddressWindow extends PopupWindow implements NumberPicker.OnValueChangeListener {
	private final NumberPicker mProvincePicker;
	private final NumberPicker mCityPicker;
	private final NumberPicker mDistrictPicker;
	private final Province[] mProvinces;
	private final OnInTimeAddressListener mInTimeListener;

	public AddressWindow(Context context, String province, String city, String district,
			OnInTimeAddressListener inTimeListener, final OnDismissListener dismissListener) {
		// Holo 主题下 NumberPicker 是滚轮样式
		super(LayoutInflater.from(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light))
				.inflate(R.layout.window_address, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mInTimeListener = inTimeListener;
		// Parsed once per window; a missing or unreadable asset surfaces as IllegalStateException
		// from readRegions.
		mProvinces = readRegions(context);
		View view = getContentView();
		mProvincePicker = (NumberPicker) view.findViewById(R.id.id_province);
		mCityPicker = (NumberPicker) view.findViewById(R.id.id_city);
		mDistrictPicker = (NumberPicker) view.findViewById(R.id.id_district);

		String[] provinces = new String[mProvinces.length];
		for (int i = 0; i < provinces.length; i++) {
			provinces[i] = mProvinces[i].name;
		}
		// Order matters: setCities reads the province picker's value and setDistricts reads both
		// upper pickers, so provinces are set first.
		setValues(mProvincePicker, provinces, province);
		setCities(city);
		setDistricts(district);
		mProvincePicker.setOnValueChangedListener(this);
		mCityPicker.setOnValueChangedListener(this);
		mDistrictPicker.setOnValueChangedListener(this);

		view.findViewById(R.id.window_address_tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Focusable is passed in the super call; with a background set and outside touches
		// enabled, a tap outside the window dismisses it.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		setOutsideTouchable(true);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Reads the pickers at dismiss time, so the sure button and an outside tap both
				// report the current selection.
				dismissListener.onDismiss(getProvince(), getCity(), getDistrict());
			}
		});
	}

	/** 从底部弹出 */
	public void showAtBottom(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// 换省则市、区回到第一项,换市则区回到第一项
		if (picker == mProvincePicker) {
			// A new province gets its city list with the first city selected.
			setCities(null);
		}
		if (picker != mDistrictPicker) {
			// Runs for province and city changes but not district changes, so picking a district
			// keeps its list.
			setDistricts(null);
		}
		if (mInTimeListener != null) {
			mInTimeListener.onInTimeAddress(getProvince(), getCity(), getDistrict());
		}
	}

	private void setCities(String selected) {
		City[] cities = mProvinces[mProvincePicker.getValue()].city;
		String[] names = new String[cities.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities[i].name;
		}
		setValues(mCityPicker, names, selected);
	}

	private void setDistricts(String selected) {
		setValues(mDistrictPicker, currentCity().district, selected);
	}

	/** 换一组可选值,选中 selected(没有则第一项) */
	private static void setValues(NumberPicker picker, String[] values, String selected) {
		// Clearing the labels first keeps NumberPicker from checking the old array against the new
		// min and max.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// indexOf gives -1 for null or an absent name, which max turns into 0: with A, B, C, "B"
		// selects 1 and "X" selects 0.
		picker.setValue(Math.max(0, Arrays.asList(values).indexOf(selected)));
	}

	private City currentCity() {
		// Valid only while the city picker's range matches the current province's cities, which
		// setCities maintains.
		return mProvinces[mProvincePicker.getValue()].city[mCityPicker.getValue()];
	}

	private String getProvince() {
		return mProvinces[mProvincePicker.getValue()].name;
	}

	private String getCity() {
		return currentCity().name;
	}

	private String getDistrict() {
		return currentCity().district[mDistrictPicker.getValue()];
	}

	private static Province[] readRegions(Context context) {
		// try-with-resources closes the reader even when parsing fails; the bytes are decoded as
		// UTF-8.
		try (Reader reader = new InputStreamReader(context.getAssets().open("region.json"), "UTF-8")) {
			return HttpUtil.getGson().fromJson(reader, Province[].class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** region.json 的结构:省 -> 市 -> 区县 */
	private static class Province {
		String name;
		City[] city;
	}

	private static class City {
		String name;
		String[] district;
	}

	/** 滚动选择时回调 */
	public interface OnInTimeAddressListener {
		void onInTimeAddress(String province, String city, String district);
	}

	/** 窗体关闭时回调选中的省市区 */
	public interface OnDismissListener {
		void onDismiss(String province, String city, String district);
	}
}
