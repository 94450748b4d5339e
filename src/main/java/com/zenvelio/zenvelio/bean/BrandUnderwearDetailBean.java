/*
 * Holds one goods detail response: a Goods_detail record with the item's text, price, counters and
 * detail page address, plus the carousel image addresses. Fields are read through getters only; no
 * class here has setters.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 商品详情
 */
public class BrandUnderwearDetailBean {

    /**
     * Stays null until filled; the getter returns it unchecked, so read it before any of its
     * fields.
     */
    private Goods_detail goods_detail;
    /** 轮播图地址 */
    private List<String> normal_img_list;

    public Goods_detail getGoods_detail() {
        return goods_detail;
    }

    public List<String> getNormal_img_list() {
        return normal_img_list;
    }

    public static class Goods_detail {
        private String id;
        private String title;
        private String sub_title;
        /**
         * Price, counts and the favourite flag are all strings, so any arithmetic or comparison
         * must parse them first.
         */
        private String price;
        /** 累计喜欢,数字 */
        private String favorite_count;
        private String try_count;
        /** 微商代理须知 */
        private String formula;
        /** "1":已收藏 */
        private String has_been_favorited;
        /** 图文详情页 */
        private String static_url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getPrice() {
            return price;
        }

        public String getFavorite_count() {
            return favorite_count;
        }

        public String getTry_count() {
            return try_count;
        }

        public String getFormula() {
            return formula;
        }

        public String getHas_been_favorited() {
            return has_been_favorited;
        }

        public String getStatic_url() {
            return static_url;
        }
    }
}
