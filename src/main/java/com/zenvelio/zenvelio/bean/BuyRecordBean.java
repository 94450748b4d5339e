/*
 * Models a page of purchase records as a list of orders. OrderListBean reuses ChildOrderBean for
 * its own item fields, so the same item-display code can take an order or any of its sub-orders.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 购买记录(订单列表)
 */
public class BuyRecordBean {

    private List<OrderListBean> order_list;

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    /** 一个订单: 单件商品的字段(继承自 ChildOrderBean)在订单上; has_child_order 为 "1" 时商品在 child_order 里 */
    public static class OrderListBean extends ChildOrderBean {

        private String id;
        private String time;
        private String has_child_order;
        /**
         * Returned as stored, with no empty-list default, so check for null before iterating.
         */
        private List<ChildOrderBean> child_order;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getHas_child_order() {
            return has_child_order;
        }

        public List<ChildOrderBean> getChild_order() {
            return child_order;
        }
    }

    public static class ChildOrderBean {

        private String goods_id;
        private String thumb_img;
        private String title;
        private String color_value;
        private String size;
        /**
         * Price and count are strings, not numbers; parse them before any arithmetic.
         */
        private String current_price;
        private String goods_count;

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

        public String getCurrent_price() {
            return current_price;
        }

        public String getGoods_count() {
            return goods_count;
        }
    }
}
