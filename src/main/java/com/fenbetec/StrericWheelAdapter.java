/*
 * Wraps a string array for a wheel: its length is the item count and each index returns one
 * string.
 */
package com.fenbetec;

/**
 * 滚轮的字符串数据
 */
public class StrericWheelAdapter {
	private String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	public int getItemsCount() {
		return strContents.length;
	}

	public String getItem(int index) {
		return strContents[index];
	}
}
