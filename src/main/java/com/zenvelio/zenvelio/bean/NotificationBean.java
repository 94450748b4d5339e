/*
 * Models one page of notification messages, each with an id, sender name, message text and push
 * time.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 消息-通知列表的一页
 */
public class NotificationBean {

    private List<MessageListBean> message_list;

    public List<MessageListBean> getMessage_list() {
        return message_list;
    }

    public static class MessageListBean {

        private String message_id;
        private String name;
        private String push_message;
        /** 推送时间,秒 */
        private String push_time;

        public String getMessage_id() {
            return message_id;
        }

        public String getName() {
            return name;
        }

        public String getPush_message() {
            return push_message;
        }

        /**
         * Seconds: multiply by 1000 for millisecond-based time APIs, e.g. "60" becomes 60000.
         */
        public String getPush_time() {
            return push_time;
        }
    }
}
