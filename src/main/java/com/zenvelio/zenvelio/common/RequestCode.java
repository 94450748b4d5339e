/*
 * Int request codes held as interface constants, each one implicitly public static final.
 */
package com.zenvelio.zenvelio.common;

public interface RequestCode {
    int SEARCH_GOODS_REQUEST_CODE = 0;
    int CAMERA_REQUEST_CODE = 1;// 相机
    int PHOTO_REQUEST_CODE = 2;// 相册
    int CUT_REQUEST_CODE = 3;// 裁剪

    // 发现详情
    int DISCOVER_DETAIL = 4;

    // 登录请求
    int SAVE_LOGIN = 5;
    /**
     * Login requests from different pages use the distinct codes 5, 6 and 7, so a result can be
     * traced back to the page that asked.
     */
    int GOODS_DETAIL_LOGIN = 6;
    int MES_LOGIN = 7;

    // 保存类别返回
    int SAVE_CLASS = 8;

    // 发现类别返回
    int DISCOVER_CLASS = 9;

    // 商品详情返回
    int MERCHANDISE_DETAILS = 10;

    // 内衣品牌
    int BRAND_UNDERWEAR_SHOP_LIST = 11;

    int MY_LOGIN = 11;

    int LOGIN_PERSON = 12;

    //--------------------页面请求---------------------
    // 请求是个人信息修改
    // 修改姓名
    int PERSON_DATA_NAME = 12;
    // 修改微信号
    int PERSON_DATA_WECHAT = 13;
    // 收货地址
    int PERSON_DATA_ADDRESS = 14;
}
