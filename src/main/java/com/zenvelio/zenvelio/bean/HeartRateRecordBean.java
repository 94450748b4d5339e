/*
 * Holds a heart-rate history response: a flag, a return code and a list of summary entries, each
 * with its bpm, id, record time and shop name as Strings. Nothing is validated or copied.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

public class HeartRateRecordBean {

    private String flag;
    private String return_code;
    /**
     * Null until set. The getter and setter pass the list object itself, so adding to or removing
     * from the returned list changes this bean.
     */
    private List<HeartRateListBean> heart_rate_list;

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

    public List<HeartRateListBean> getHeart_rate_list() {
        return heart_rate_list;
    }

    public void setHeart_rate_list(List<HeartRateListBean> heart_rate_list) {
        this.heart_rate_list = heart_rate_list;
    }

    /**
     * A static nested entry type that needs no outer instance; all its fields read back null until
     * set.
     */
    public static class HeartRateListBean {

        private String bpm;
        private String heart_rate_id;
        private String record_time;
        private String shop_name;

        public String getBpm() {
            return bpm;
        }

        public void setBpm(String bpm) {
            this.bpm = bpm;
        }

        public String getHeart_rate_id() {
            return heart_rate_id;
        }

        public void setHeart_rate_id(String heart_rate_id) {
            this.heart_rate_id = heart_rate_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getRecord_time() {
            return record_time;
        }

        public void setRecord_time(String record_time) {
            this.record_time = record_time;
        }
    }
}
