/*
 * Models the consultation list of one goods item. Each GoodsAdviceListBean is a question with its
 * asker, image and time, plus the reply fields. BuyConsultActivityBean extends the entry type, so
 * field changes here also change that subclass.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 商品的咨询列表
 */
public class BuyConsultFragmentBean {

    private List<GoodsAdviceListBean> goods_advice_list;

    public List<GoodsAdviceListBean> getGoods_advice_list() {
        return goods_advice_list;
    }

    public static class GoodsAdviceListBean {
        /**
         * Every value, times included, is kept as a string.
         */
        private String advice_id;
        private String content;
        private String image;
        private String name;
        /** 提问时间,秒或毫秒 */
        private String add_time;
        /** 为空即尚未回复 */
        private String reply_id;
        /**
         * The reply sits on the same entry as the question, so one object covers a question and at
         * most one reply.
         */
        private String reply_content;
        private String reply_time;

        public String getAdvice_id() {
            return advice_id;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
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
