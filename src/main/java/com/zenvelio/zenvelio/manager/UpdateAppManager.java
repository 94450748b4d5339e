/*
 * Handles app update checks: checkUpdateInfo only writes a log line and sends no request; the
 * context passed in is stored.
 */
package com.zenvelio.zenvelio.manager;

import android.content.Context;

import com.zenvelio.zenvelio.utils.Lu;

/**
 * 版本更新管理:目前没有更新接口,只打日志
 */
public class UpdateAppManager {
	private static final String tag = UpdateAppManager.class.getSimpleName();
	private Context mContext;

	public UpdateAppManager(Context context) {
		mContext = context;
	}

	/** 检查更新(无更新源,不做任何请求) */
	public void checkUpdateInfo() {
		Lu.e(tag, "没有更新源,不检查更新");
	}
}
