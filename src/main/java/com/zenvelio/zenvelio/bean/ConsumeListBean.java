/*
 * Models one page of consumption-statement messages. Each MessageListBean is a pushed message
 * about an order, with order ids, times and staff contact, and through its ChildOrderBean parent
 * the single item's title, count and prices. MessageListBean inherits Serializable from
 * ChildOrderBean, so both can travel as Intent extras; the page wrapper itself is not
 * Serializable.
 */
package com.zenvelio.zenvelio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息-消费清单列表的一页;条目经Intent传给详情页,所以可序列化
 */
public class ConsumeListBean {

    private List<MessageListBean> message_list;

    public List<MessageListBean> getMessage_list() {
        return message_list;
    }

    /**
     * 价格都是整数字符串;has_child_order为"1"时看child_order,否则商品字段同子订单
     */
    public static class MessageListBean extends ChildOrderBean {

        private String message_id;
        private String push_time;
        private String order_id;
        private String order_time;
        private String emp_name;
        private String emp_phone_number;
        private String has_child_order;
        /**
         * Java serialization of a whole message also needs the concrete list object here to be
         * serializable.
         */
        private List<ChildOrderBean> child_order;

        public String getMessage_id() {
            return message_id;
        }

        public String getPush_time() {
            return push_time;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getEmp_name() {
            return emp_name;
        }

        public String getEmp_phone_number() {
            return emp_phone_number;
        }

        public String getHas_child_order() {
            return has_child_order;
        }

        public List<ChildOrderBean> getChild_order() {
            return child_order;
        }
    }

    public static class ChildOrderBean implements Serializable {

        private String goods_title;
        private String goods_count;
        /**
         * Nothing here derives total_price from goods_count and current_price; each value is read
         * exactly as sent.
         */
        private String price;
        private String current_price;
        private String total_price;

        public String getGoods_title() {
            return goods_title;
        }

        public String getGoods_count() {
            return goods_count;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
