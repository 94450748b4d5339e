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

    public static class MyGoodsAdviceListBean {

        private String goods_id;
        private String thumb_img;
        private String title;
        private String color_value;
        private String size;
        private String advice_id;
        private String content;
        /** 提问时间(秒) */
        private String add_time;
        /** 为空即尚未回复 */
        private String reply_id;
        private String reply_content;
        private String reply_time;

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

        public String getAdvice_id() {
            return advice_id;
        }

        public String getContent() {
            return content;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getReply_id() {
            return reply_id;
        }

        public String getReply_content() {
            return reply_content;
        }

        public String getReply_time() {
            return reply_time;
        }
    }
}
