/*
 * Holds one page of a member coupon listing response: page number, flag, return code and session
 * id as Strings, plus a list of coupon entries. It has the same four top-level fields as the
 * free-benefits and saved-favorites beans, and like them it does no validation, parsing or
 * copying.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

public class MyMemberPrivilegeBean {

    private String current_page;
    private String flag;
    private String return_code;
    private String session_id;
    /**
     * Null until set. The getter returns this same list object, so changing it changes the bean.
     */
    private List<MyCouponListBean> my_coupon_list;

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

    public List<MyCouponListBean> getMy_coupon_list() {
        return my_coupon_list;
    }

    public void setMy_coupon_list(List<MyCouponListBean> my_coupon_list) {
        this.my_coupon_list = my_coupon_list;
    }

    /**
     * A static nested coupon entry whose fields are all Strings and read back null until set.
     */
    public static class MyCouponListBean {

        /**
         * Business name, content and description are free text, stored exactly as passed in.
         */
        private String business_name;
        private String coupon_content;
        /**
         * The validity date is stored as text; nothing here checks whether a coupon has expired.
         */
        private String coupon_valid_date;
        private String description;
        /**
         * Request id and time are plain Strings, so sorting by time compares text unless the
         * caller parses it first.
         */
        private String request_id;
        private String request_time;
        private String type_name;
        /**
         * Text rather than a boolean, so compare it as a String and allow for null.
         */
        private String used;

        public String getBusiness_name() {
            return business_name;
        }

        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public String getCoupon_content() {
            return coupon_content;
        }

        public void setCoupon_content(String coupon_content) {
            this.coupon_content = coupon_content;
        }

        public String getCoupon_valid_date() {
            return coupon_valid_date;
        }

        public void setCoupon_valid_date(String coupon_valid_date) {
            this.coupon_valid_date = coupon_valid_date;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getRequest_time() {
            return request_time;
        }

        public void setRequest_time(String request_time) {
            this.request_time = request_time;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }
    }
}
