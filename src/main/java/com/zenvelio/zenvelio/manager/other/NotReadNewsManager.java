/*
 * Tracks unread state for three message kinds as public flags on one shared instance.
 * getNotReadNews posts to NOT_READ_NEWS and on success overwrites all three from the reply, while
 * JpushReceiver sets single flags to true as pushes arrive. hasNotReadNews combines the three into
 * one answer.
 */
package com.zenvelio.zenvelio.manager.other;

import com.android.volley.VolleyError;
import com.zenvelio.zenvelio.common.URLConstant;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 未读消息(小红点)管理:通知、促销、消费三类
 */
public class NotReadNewsManager {
	private static final String tag = NotReadNewsManager.class.getSimpleName();
	private static NotReadNewsManager instance;

	/**
	 * Public fields, written both here and by JpushReceiver.
	 */
	public boolean hasNotificationNotRead;
	public boolean hasPromotionNotRead;
	public boolean hasConsumeNotRead;

	private NotReadNewsManager() {
	}

	public static synchronized NotReadNewsManager getInstance() {
		if (instance == null) {
			instance = new NotReadNewsManager();
		}
		return instance;
	}

	/**
	 * 请求未读状态(需已登录,HttpUtil带上PHPSESSID)
	 */
	public void getNotReadNews() {
		HttpUtil.postStringRequest(tag, URLConstant.NOT_READ_NEWS, new HashMap<String, String>(),
				new HttpUtil.OnStringRequestResponse() {
					@Override
					public void onSuccess(String response) {
						parse(response);
					}

					@Override
					public void onFail(VolleyError error) {
						// On failure the flags keep their previous values.
						Lu.e(tag, "获取未读消息失败:" + error);
					}
				});
	}

	/**
	 * "01"时读取 notify/promotion/order_list,"1"为有未读
	 */
	private void parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Any other flag, or a reply that is not JSON, leaves all three unchanged; a missing
			// key reads as "" and so clears that flag. E.g. {"flag":"01","notify":"1"} sets
			// notification true and the other two false.
			if ("01".equals(json.optString("flag"))) {
				hasNotificationNotRead = "1".equals(json.optString("notify"));
				hasPromotionNotRead = "1".equals(json.optString("promotion"));
				hasConsumeNotRead = "1".equals(json.optString("order_list"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 是否有任意一类未读 */
	public boolean hasNotReadNews() {
		return hasNotificationNotRead || hasPromotionNotRead || hasConsumeNotRead;
	}
}
