/*
 * Holds one page of try-on records with the same top-level shape as the favorites bean: page,
 * flag, return code, session id, and a list of entries in the static nested TryOnRecordListBean.
 * Fields are private Strings or a list, stored and returned exactly as given through getter and
 * setter pairs, so unset fields read as null.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 试穿记录
 */
public class TryRecordBean {

    private String current_page;
    private String flag;
    private String return_code;
    /**
     * session_id is only stored here; nothing in this class checks it or ties it to the other
     * fields.
     */
    private String session_id;
    private List<TryOnRecordListBean> try_on_record_list;

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * Returns the stored list, not a copy, and returns null if the setter was never called.
     */
    public List<TryOnRecordListBean> getTry_on_record_list() {
        return try_on_record_list;
    }

    public void setTry_on_record_list(List<TryOnRecordListBean> try_on_record_list) {
        this.try_on_record_list = try_on_record_list;
    }

    /**
     * One try-on entry; try_on_id is kept apart from id, and neither is derived from the other in
     * this class.
     */
    public static class TryOnRecordListBean {

        private String color_value;
        private String id;
        private String size;
        private String sub_title;
        private String thumb_img;
        /**
         * The time stays the raw String as set, so any parsing or formatting is left to callers.
         */
        private String time;
        private String title;
        private String try_on_id;

        public String getColor_value() {
            return color_value;
        }

        public void setColor_value(String color_value) {
            this.color_value = color_value;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(String thumb_img) {
            this.thumb_img = thumb_img;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTry_on_id() {
            return try_on_id;
        }

        public void setTry_on_id(String try_on_id) {
            this.try_on_id = try_on_id;
        }
    }
}
