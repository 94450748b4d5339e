/*
 * Models the detail of one coupon owned by the member: type name, content, validity, requirement
 * and business contact fields, each a string read through a getter. Unlike the second counts in
 * MyFreeWelfareDetailBean, valid_date is already a formatted date string and needs no conversion.
 */
package com.zenvelio.zenvelio.bean;

/**
 * 优惠券详情
 */
public class MyMemberPrivilegeDetailBean {

    private MyCouponDetail my_coupon_detail;

    public MyCouponDetail getMy_coupon_detail() {
        return my_coupon_detail;
    }

    public static class MyCouponDetail {
        /** 优惠券类型, 如 代金券 */
        private String name;
        private String content;
        private String business_name;
        /** yyyy-MM-dd */
        private String valid_date;
        private String description;
        private String business_address;
        private String business_phone;
        private String require;
        /**
         * Kept as a string flag and not parsed here, so compare it as text.
         */
        private String used;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getValid_date() {
            return valid_date;
        }

        public String getDescription() {
            return description;
        }

        public String getBusiness_address() {
            return business_address;
        }

        public String getBusiness_phone() {
            return business_phone;
        }

        public String getRequire() {
            return require;
        }

        public String getUsed() {
            return used;
        }
    }
}
