/*
 * Holds one page of a free-benefits listing response: page number, flag, return code and session
 * id as Strings, plus a list of benefit entries. Its list accessors are named
 * getMy_discover_favorite_list and setMy_discover_favorite_list, but they read and write
 * my_free_benefits_list.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

public class MyFreeWelfareBean {

    /**
     * The page number is kept as text, so callers must parse it before computing the next page.
     */
    private String current_page;
    private String flag;
    private String return_code;
    private String session_id;
    private List<MyFreeBenefitsListBean> my_free_benefits_list;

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
     * Returns the stored list itself, or null if it was never set, so callers iterating it need a
     * null check.
     */
    public List<MyFreeBenefitsListBean> getMy_discover_favorite_list() {
        return my_free_benefits_list;
    }

    public void setMy_discover_favorite_list(List<MyFreeBenefitsListBean> my_free_benefits_list) {
        this.my_free_benefits_list = my_free_benefits_list;
    }

    /**
     * A static nested entry whose fields are all Strings that read back null until set.
     */
    public static class MyFreeBenefitsListBean {

        private String free_benefits_request_id;
        private String thumb_image;
        private String title;
        /**
         * Kept as text rather than a boolean, so checks on it are String comparisons.
         */
        private String used;
        /**
         * Held as text with no parsing, so this bean never compares it with the current date.
         */
        private String valid_date;
        private String request_time;

        public String getFree_benefits_request_id() {
            return free_benefits_request_id;
        }

        public void setFree_benefits_request_id(String free_benefits_request_id) {
            this.free_benefits_request_id = free_benefits_request_id;
        }

        public String getThumb_image() {
            return thumb_image;
        }

        public void setThumb_image(String thumb_image) {
            this.thumb_image = thumb_image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValid_date() {
            return valid_date;
        }

        public void setValid_date(String valid_date) {
            this.valid_date = valid_date;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public String getRequest_time() {
            return request_time;
        }

        public void setRequest_time(String request_time) {
            this.request_time = request_time;
        }
    }
}
