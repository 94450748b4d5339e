package cn.jpush.android.api;

import java.util.Set;

/** 极光推送 SDK 的替身: 设置别名/标签的回调 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
