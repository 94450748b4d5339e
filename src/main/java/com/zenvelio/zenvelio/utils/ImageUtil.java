/*
 * Passes image loading to the VolleyRequestManager instance built from the application context;
 * the two overloads differ only in view type and argument order.
 */
package com.zenvelio.zenvelio.utils;

import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.manager.VolleyRequestManager;

/**
 * 图片加载工具类,交给VolleyRequestManager
 */
public class ImageUtil {

	/** NetworkImageView,defRes 同时作默认图和错误图 */
	public static void setImage(NetworkImageView niv, String url, int defRes) {
		VolleyRequestManager.getInstance(AppUtil.getContext()).setNetworkImageView(niv, url, defRes);
	}

	/** 普通ImageView,defRes 同时作默认图和错误图 */
	public static void setImage(String url, ImageView iv, int defRes) {
		VolleyRequestManager.getInstance(AppUtil.getContext()).imageLoader(url, iv, defRes);
	}
}
