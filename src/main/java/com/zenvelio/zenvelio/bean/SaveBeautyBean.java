/*
 * Holds one page of a saved-favorites listing response: page number, flag, return code and session
 * id as Strings, plus a list of favorite entries. Values are stored and returned as given, with no
 * checks or copies.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

public class SaveBeautyBean {

    /**
     * The page number is held as text, so it must be parsed before use in arithmetic.
     */
    private String current_page;
    private String flag;
    private String return_code;
    private String session_id;
    private List<MyDiscoverFavoriteListBean> my_discover_favorite_list;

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
     * Returns the stored list itself, or null if it was never set, so edits to it change this
     * bean.
     */
    public List<MyDiscoverFavoriteListBean> getMy_discover_favorite_list() {
        return my_discover_favorite_list;
    }

    public void setMy_discover_favorite_list(List<MyDiscoverFavoriteListBean> my_discover_favorite_list) {
        this.my_discover_favorite_list = my_discover_favorite_list;
    }

    /**
     * A static nested favorite entry; every field is a String that reads back null until set.
     */
    public static class MyDiscoverFavoriteListBean {

        /**
         * Kept as text rather than a boolean, so checks on it are String comparisons.
         */
        private String favorite;
        private String favorite_id;
        /**
         * Stored as text, so sorting entries by it compares strings unless the caller parses it.
         */
        private String favorite_time;
        /**
         * Separate from favorite_id; nothing here links or checks the two.
         */
        private String id;
        private String thumb_img;
        private String title;

        public String getFavorite() {
            return favorite;
        }

        public void setFavorite(String favorite) {
            this.favorite = favorite;
        }

        public String getFavorite_id() {
            return favorite_id;
        }

        public void setFavorite_id(String favorite_id) {
            this.favorite_id = favorite_id;
        }

        public String getFavorite_time() {
            return favorite_time;
        }

        public void setFavorite_time(String favorite_time) {
            this.favorite_time = favorite_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(String thumb_img) {
            this.thumb_img = thumb_img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
