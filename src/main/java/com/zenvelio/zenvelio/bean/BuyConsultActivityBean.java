/*
 * Models the user's own consultation list. Each entry inherits every question and reply field of
 * BuyConsultFragmentBean.GoodsAdviceListBean and adds the goods it concerns, so code that takes
 * the parent type also accepts these entries.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 我的咨询: 每条是一个问题(及其回复), 带所属商品
 */
public class BuyConsultActivityBean {

    private List<MyGoodsAdviceListBean> my_goods_advice_list;

    public List<MyGoodsAdviceListBean> getMy_goods_advice_list() {
        return my_goods_advice_list;
    }

    /** 一个问题(及其回复), 加上所属商品 */
    public static class MyGoodsAdviceListBean extends BuyConsultFragmentBean.GoodsAdviceListBean {

        /**
         * These five fields describe the item the question was about; the inherited fields hold
         * the question and its reply.
         */
        private String goods_id;
        private String thumb_img;
        private String title;
        private String color_value;
        private String size;

        public String getGoods_id() {
            return goods_id;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public String getTitle() {
            return title;
        }

        public String getColor_value() {
            return color_value;
        }

        public String getSize() {
            return size;
        }
    }
}
