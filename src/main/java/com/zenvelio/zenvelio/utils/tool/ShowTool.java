/*
 * Switches among three state layouts (loading, no data, network failure) so at most one is
 * visible; each public method names which one, and the private helper sets every layout to VISIBLE
 * or GONE by reference comparison.
 */
package com.zenvelio.zenvelio.utils.tool;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 切换加载中/无数据/网络失败三种状态布局
 */
public class ShowTool {

	/** 显示加载中 */
	public static void showProgressBar(RelativeLayout pb, RelativeLayout noData, RelativeLayout netFail) {
		show(pb, noData, netFail, pb);
	}

	/** 显示无数据 */
	public static void showNoData(RelativeLayout pb, RelativeLayout noData, RelativeLayout netFail) {
		show(pb, noData, netFail, noData);
	}

	/** 显示网络失败 */
	public static void showNetFail(RelativeLayout pb, RelativeLayout noData, RelativeLayout netFail) {
		show(pb, noData, netFail, netFail);
	}

	/** 正常显示数据,三个都隐藏 */
	public static void showNormalData(RelativeLayout pb, RelativeLayout noData, RelativeLayout netFail) {
		// Null matches none of the layouts, so all three become GONE.
		show(pb, noData, netFail, null);
	}

	private static void show(RelativeLayout pb, RelativeLayout noData, RelativeLayout netFail, View visible) {
		setVisible(pb, pb == visible);
		setVisible(noData, noData == visible);
		setVisible(netFail, netFail == visible);
	}

	private static void setVisible(View v, boolean visible) {
		// Null layouts are skipped, so a caller may pass only the ones its screen has.
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
