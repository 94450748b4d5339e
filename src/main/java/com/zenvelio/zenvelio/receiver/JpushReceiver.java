package com.zenvelio.zenvelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvelio.zenvelio.common.JpushUtil;
import com.zenvelio.zenvelio.utils.Lu;

/**
 * 极光推送的接收器(manifest里注册通知到达的action):把通知连同附带字段转成有序广播NOTIFICATION_RECEIVED,
 * 交给各界面的接收器(消息列表优先级300,主界面100)
 */
public class JpushReceiver extends BroadcastReceiver {

	private static final String tag = JpushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Lu.e(tag, "action:" + intent.getAction());
		context.sendOrderedBroadcast(new Intent(JpushUtil.NOTIFICATION_RECEIVED).putExtras(intent.getExtras()), null);
	}
}
