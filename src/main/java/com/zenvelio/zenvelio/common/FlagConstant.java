/*
 * Shared string keys, status codes and int selectors, all implicitly public static final; the
 * literal values are inlined into every class that reads them, so changing a value means
 * rebuilding those classes.
 */
package com.zenvelio.zenvelio.common;

/**
 * 常量
 */
public interface FlagConstant {
    String FLAG = "flag";
    String ID = "id";
    String VALUE = "value";
    String TIMESTAMP_ = "timestamp";
    String KEY_NAME = "name";
    String KEY_ADDRESS = "address";
    String KEY_WECHAT = "wechat";
    String PHONE_NUMBER = "phone_number";
    String PASSWORD = "password";
    String RETURN_CODE = "return_code";
    String REQUEST_FLAG = "request_flag";
    String KEY = "key";
    String DISCOVER_ID = "discover_id";
    String MORE = "more";
    String TITLE = "title";
    String CONTENT_ = "content";
    String CHECK_USER_TWO = "check_user";
    String CHECK_USER_ONE = "get_random";
    String COMPANY_ = "company";
    String ADDRESS = "address";
    String NAME_ = "name";
    /**
     * Holds the same "01" as HTTP_FLAG_SUCCESS.
     */
    String HTTP_MODIFY_SUCCESS = "01";
    int DETAIL = 1;
    String STATIC_URL = "static_url";
    String DISCOVER_URL = "discover_url";
    String SEARCH_GOODS_MORE = "search_goods_more";			// 搜索商品（更多）
    String MICRO_HURT_SEARCH_GOODS_MORE = "micro_hurt_search_goods_more";	// 微商搜索商品（更多）

    // Http请求返回值
    String HTTP_FLAG_FAILURE = "00";
    /**
     * Flags are two-character strings, so use equals; for example "1" would not match "01".
     */
    String HTTP_FLAG_SUCCESS = "01";
    // 发现列表是否收藏 是
    String HTTP_IS_FAVORITED = "1";
    // 发现列表是否收藏 否
    String HTTP_NOT_FAVORITED = "0";
    // 数据是否已使用 是
    String HTTP_HAS_USED = "1";
    // 数据是否已使用 否
    String HTTP_NOT_USED = "0";

    // 推送类型
    String PUSH_TYPE_NOTIFICATION = "1";	// 通知
    String PUSH_TYPE_PROMOTION = "2";	// 促销
    String PUSH_TYPE_CONSUME = "3";	// 消费

    // 商品类别
    String TROUSERS = "trousers";// 裤子
    String BRA = "bra";// 内衣
    String SKIRT = "skirt";// 裙子
    String VALUE_TROUSERS = "内裤";// 裤子
    String VALUE_BRA = "内衣";// 内衣
    String VALUE_SKIRT = "睡裙";// 裙子
    int NAME = 0;	// 姓名
    int WECHAT = 2;	// 微信
    int PW_ADDRESS = 0;	// 地址
    int PW_TIME = 1;	// 日期
    int PW_HEAD = 2;	// 头像
    int PW_GENDER = 3;	// 性别
    /**
     * WOMAN is 2, the same code that Config.DEFAULT_GENDER carries as the text "2".
     */
    int WOMAN = 2;	// 女
    int MAN = 1;	// 男

    // 是否有符合条件的商品
    int HAS_CHOICE_CONDITION = 0;	// 商品列表不为空
    /**
     * Zero marks the non-empty case here, so code must not read 0 as false or as "none".
     */
    int HAS_NO_CHOICE_CONDITION = 1;	// 商品列表为空

    // 收藏相关
    String DISCOVER_FAVORITE_STATUS = "discover_favorite_status";
    String RECORD_ID = "record_id";
}
