/*
 * Storage keys; changing a value loses any data saved under the old key.
 */
package com.zenvelio.zenvelio.common;

/**
 * 本地保存常量
 */
public interface SPConstant {
    String IS_FIRST = "is_first";
    String PHONE_NUMBER = "PHONE_NUMBER";
    String PASSWORD = "PASSWORD";
    String SHOP_ID = "shop_id";
    String SHOP_NAME = "shop_name";
}
