package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 极光推送客户端 SDK 的替身(stand-in): 没有仓库提供该 SDK, 这里只有应用调用到的成员.
 * 推送由替身服务端以 SDK 的方式送达: 发送 ACTION_NOTIFICATION_RECEIVED 广播, 附带 EXTRA_EXTRA.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    /** 通知到达的广播 action, 应用在 manifest 里为它注册接收器 */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** 推送附带的 JSON 字段 */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d(TAG, "init");
        }
    }

    /** 替身服务端推送时调用: 像 SDK 的服务收到通知后那样, 发出 ACTION_NOTIFICATION_RECEIVED 广播, 附带 EXTRA_EXTRA(JSON) */
    public static void deliverNotification(Context context, String extraJson) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).putExtra(EXTRA_EXTRA, extraJson)
                .setPackage(context.getPackageName()));
    }

    /** 设置别名: 非空别名成功(0), 否则失败 */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        int code = (alias == null || alias.length() == 0) ? 6002 : 0;
        if (callback != null) {
            callback.gotResult(code, alias, null);
        }
    }
}
