/*
 * Handles each JPush broadcast in two steps: it reads the type key from the extra JSON to set one
 * unread flag on the shared NotReadNewsManager, then re-sends all the original extras under
 * NOTIFICATION_RECEIVED as an ordered broadcast.
 */
package com.zenvelio.zenvelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zenvelio.zenvelio.common.JpushUtil;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送的接收器(manifest里注册通知到达的action):按推送类型记下未读(小红点),再把通知连同附带字段转成有序广播NOTIFICATION_RECEIVED,
 * 交给各界面的接收器(消息列表优先级300,主界面100)
 */
public class JpushReceiver extends BroadcastReceiver {

	private static final String tag = JpushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Lu.e(tag, "action:" + intent.getAction());
		String extrasJson = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		// A push without extras sets no flag but is still forwarded below.
		if (!TextUtil.isEmpty(extrasJson)) {
			try {
				// getString throws when "type" is absent; that is caught below, so such a push
				// sets no flag but is still forwarded. Unknown type values likewise set nothing.
				String type = new JSONObject(extrasJson).getString("type");
				NotReadNewsManager manager = NotReadNewsManager.getInstance();
				// 1:通知 2:促销 3:消耗清单
				if ("1".equals(type)) {
					manager.hasNotificationNotRead = true;
				} else if ("2".equals(type)) {
					manager.hasPromotionNotRead = true;
				} else if ("3".equals(type)) {
					manager.hasConsumeNotRead = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Ordered delivery lets a higher-priority receiver handle or abort the broadcast before
		// lower-priority ones see it.
		context.sendOrderedBroadcast(new Intent(JpushUtil.NOTIFICATION_RECEIVED).putExtras(intent.getExtras()), null);
	}
}
