/*
 * Models the smart device list; each entry has an id, a title and a thumbnail address, read
 * through getters only.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 智能产品列表
 */
public class SmartProductBean {

    private List<SmartDeviceListBean> smart_device_list;

    public List<SmartDeviceListBean> getSmart_device_list() {
        return smart_device_list;
    }

    public static class SmartDeviceListBean {

        private String id;
        private String title;
        private String thumb_img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb_img() {
            return thumb_img;
        }
    }
}
