/*
 * Models the recommended series list together with one shop record. Series entries carry an id,
 * title and thumbnail address; the shop carries an id and name.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 商品推荐(系列)列表
 */
public class GoodRecommendBean2 {

    private List<SeriesListBean> series_list;
    /** 默认门店 */
    private ShopInfoBean shop_info;

    public List<SeriesListBean> getSeries_list() {
        return series_list;
    }

    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    public static class SeriesListBean {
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

    /**
     * Nothing here checks that the shop is present, so getShop_info may return null.
     */
    public static class ShopInfoBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
