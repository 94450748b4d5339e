/*
 * Models the detail of one free benefit: title, validity window, count, text and the issuing
 * company's contact fields, all strings. begin_date and valid_date are in seconds, so multiply by
 * 1000 before passing them to millisecond-based time APIs, e.g. "60" becomes 60000.
 */
package com.zenvelio.zenvelio.bean;

/**
 * 免费福利详情
 */
public class MyFreeWelfareDetailBean {

    private FreeBenefitsDetail free_benefits_detail;

    public FreeBenefitsDetail getFree_benefits_detail() {
        return free_benefits_detail;
    }

    public static class FreeBenefitsDetail {
        private String title;
        /** 秒 */
        private String begin_date;
        /** 秒 */
        private String valid_date;
        private String benefits_count;
        private String description;
        private String company_name;
        private String company_address;
        private String company_phone;
        private String memo;
        /**
         * used and benefits_count are strings; any check or count arithmetic needs comparison or
         * parsing by the caller.
         */
        private String used;

        public String getTitle() {
            return title;
        }

        public String getBegin_date() {
            return begin_date;
        }

        public String getValid_date() {
            return valid_date;
        }

        public String getBenefits_count() {
            return benefits_count;
        }

        public String getDescription() {
            return description;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCompany_address() {
            return company_address;
        }

        public String getCompany_phone() {
            return company_phone;
        }

        public String getMemo() {
            return memo;
        }

        public String getUsed() {
            return used;
        }
    }
}
