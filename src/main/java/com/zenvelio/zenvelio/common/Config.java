/*
 * Interface constants, implicitly public static final; the literal ones are inlined into any class
 * that reads them.
 */
package com.zenvelio.zenvelio.common;

import com.zenvelio.zenvelio.R;

/**
 * 配置信息
 */
public interface Config {
    // 是否调试
    boolean DEBUG = false;

    // 图片默认图片
    int DEFAULTPICID = R.drawable.pic_default;

    // 图片错误加载图片
    int ERRORPICID = R.drawable.pic_error;

    String HRR_BEGIN_TIME = "2016-06-01";

    // 停留时间（单位毫秒）
    long WELCOME_DELAY = 2000L;

    // 动画旋转周期（单位毫秒）
    long CIRCLE_PERIOD = 3000L;

    // 心率正常范围
    int BPM_NORMAL_DOWN = 60;
    /**
     * The bounds are 60 and 90 beats per minute; whether the end values count as normal is left to
     * the caller.
     */
    int BPM_NORMAL_UP = 90;

    /**
     * String.valueOf(2) yields "2", matching FlagConstant.WOMAN, but this is not a compile-time
     * constant.
     */
    String DEFAULT_GENDER = String.valueOf(2);
    String DEFAULT_BIRTHDAY = "1986-1-1";
    String DEFAULT_SHOP_ID = "0";
    String DEFAULT_SHOP_NAME = "示例品牌";

    // 分界线标识（地址）
    String ADDRESS_SEPARATOR = " - ";

    // 字符换行标识
    String LINE_FEED = "##*";

    // 最大推荐数量
    int MAX_RECOMMEND_COUNT = 6;

    // 发送类型
    String SEND_STATUS_REGISTER = "01";		// 注册
    String SEND_STATUS_BACK_PASSWORD = "02";	// 找回密码
}
