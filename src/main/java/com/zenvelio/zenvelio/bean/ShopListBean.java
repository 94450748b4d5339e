/*
 * Models the member's list of shops, each entry giving a shop id and name as strings.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 会员的门店列表
 */
public class ShopListBean {

    private List<MyShopListBean> my_shop_list;

    public List<MyShopListBean> getMy_shop_list() {
        return my_shop_list;
    }

    public static class MyShopListBean {
        private String shop_id;
        private String shop_name;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }
    }
}
