/*
 * Data holder for the brand underwear screen: carousel images and popular goods. The class has no
 * setters or constructor, so its fields can only be filled reflectively. The field names match the
 * snake_case keys they are read from.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 品牌内衣: 门店轮播图与人气商品
 */
public class BrandUnderwearBean {

    /**
     * Each entry carries one image URL; TopNewsPagerAdapter builds one carousel page per entry.
     */
    private List<RoundViewBean> round_view;
    /**
     * Popular goods, each with an id, title and thumbnail URL.
     */
    private List<PopularGoodsListBean> popular_goods_list;

    public List<RoundViewBean> getRound_view() {
        return round_view;
    }

    public List<PopularGoodsListBean> getPopular_goods_list() {
        return popular_goods_list;
    }

    public static class RoundViewBean {
        /** 轮播图地址 */
        private String img;

        public String getImg() {
            return img;
        }
    }

    public static class PopularGoodsListBean {
        private String id;
        private String title;
        private String thumb_img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb_img() {
            return thumb_img;
        }
    }
}
