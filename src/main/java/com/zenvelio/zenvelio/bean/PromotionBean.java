/*
 * Models one page of promotion messages: each entry has a title, text, push time in seconds,
 * thumbnail address and the address of its promotion page.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 消息-促销列表的一页
 */
public class PromotionBean {

    private List<MessageListBean> message_list;

    public List<MessageListBean> getMessage_list() {
        return message_list;
    }

    public static class MessageListBean {

        private String push_title;
        private String push_message;
        /** 推送时间,秒 */
        private String push_time;
        private String thumb_img;
        /** 促销页面地址 */
        private String static_url;

        public String getPush_title() {
            return push_title;
        }

        public String getPush_message() {
            return push_message;
        }

        public String getPush_time() {
            return push_time;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        /**
         * Returned as sent; nothing here checks that the address is present or well formed.
         */
        public String getStatic_url() {
            return static_url;
        }
    }
}
