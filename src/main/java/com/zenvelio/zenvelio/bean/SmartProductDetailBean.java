/*
 * Models the detail of one smart device, its title and usage instructions. The inner record is
 * Serializable so it can be passed whole as an Intent extra; the outer wrapper is not.
 */
package com.zenvelio.zenvelio.bean;

import java.io.Serializable;

/**
 * 智能产品详情(使用说明)
 */
public class SmartProductDetailBean {

    private SmartDeviceDetail smart_device_detail;

    public SmartDeviceDetail getSmart_device_detail() {
        return smart_device_detail;
    }

    /** 放进intent传给详情界面 */
    public static class SmartDeviceDetail implements Serializable {

        private String title;
        private String instructions;

        public String getTitle() {
            return title;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
