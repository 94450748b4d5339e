/*
 * Models the member's points at each shop: every entry pairs a shop's id, name, address and phone
 * with the points held there. Entries are Serializable so one can be passed whole as an Intent
 * extra; the list wrapper is not.
 */
package com.zenvelio.zenvelio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分:各商家的积分
 */
public class MyScoreBean {

    private List<MemberPointsListBean> member_points_list;

    public List<MemberPointsListBean> getMember_points_list() {
        return member_points_list;
    }

    /** 放进intent传给积分兑换界面 */
    public static class MemberPointsListBean implements Serializable {

        private String shop_id;
        private String name;
        private String info;        // 商家地址
        private String telephone;
        /**
         * A string; parse it before comparing with any points cost.
         */
        private String points;

        public String getShop_id() {
            return shop_id;
        }

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getPoints() {
            return points;
        }
    }
}
