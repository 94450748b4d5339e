/*
 * Models the goods a shop offers for points; each entry has a thumbnail address, a title and its
 * points cost.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 积分兑换:商家可兑换的商品
 */
public class ScoreExchangeBean {

    private List<PointsExchangeGoodsListBean> points_exchange_goods_list;

    public List<PointsExchangeGoodsListBean> getPoints_exchange_goods_list() {
        return points_exchange_goods_list;
    }

    public static class PointsExchangeGoodsListBean {

        /**
         * Spelled thumb_image, not thumb_img as in the other beans.
         */
        private String thumb_image;
        private String title;
        /**
         * The points cost is a string.
         */
        private String exchange_points;

        public String getThumb_image() {
            return thumb_image;
        }

        public String getTitle() {
            return title;
        }

        public String getExchange_points() {
            return exchange_points;
        }
    }
}
