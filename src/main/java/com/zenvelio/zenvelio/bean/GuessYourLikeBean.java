/*
 * Models the guess-you-like list; each entry has a title, thumbnail address and price.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 猜你喜欢
 */
public class GuessYourLikeBean {

    private List<GuessListBean> guess_list;

    public List<GuessListBean> getGuess_list() {
        return guess_list;
    }

    public static class GuessListBean {
        private String title;
        private String thumb_img;
        /**
         * A display string, not a number.
         */
        private String price;

        public String getTitle() {
            return title;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public String getPrice() {
            return price;
        }
    }
}
