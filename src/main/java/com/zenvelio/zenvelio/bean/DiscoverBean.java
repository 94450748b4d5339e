/*
 * Models one page of the discover feed plus its carousel: discover_list holds the entries and
 * cycle_list the banner images with their ids. DiscoverListBean is the only type here with a
 * setter, on has_been_favorited, so a loaded entry's favourite state can be changed in place
 * without reloading the page.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 发现列表(一页)与轮播图
 */
public class DiscoverBean {

    private List<DiscoverListBean> discover_list;
    private List<CycleListBean> cycle_list;

    public List<DiscoverListBean> getDiscover_list() {
        return discover_list;
    }

    public List<CycleListBean> getCycle_list() {
        return cycle_list;
    }

    public static class DiscoverListBean {

        private String id;
        private String title;
        private String thumb_img;
        /** "1":已收藏 */
        private String has_been_favorited;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public String getHas_been_favorited() {
            return has_been_favorited;
        }

        /**
         * Stores the value unchecked; keep to the "1" convention noted on the field so the flag
         * still reads correctly.
         */
        public void setHas_been_favorited(String has_been_favorited) {
            this.has_been_favorited = has_been_favorited;
        }
    }

    public static class CycleListBean {

        private String id;
        private String cycle_img;

        public String getId() {
            return id;
        }

        public String getCycle_img() {
            return cycle_img;
        }
    }
}
