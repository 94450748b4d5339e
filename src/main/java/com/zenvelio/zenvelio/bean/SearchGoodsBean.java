/*
 * Carries a search result: a status code, a flag, a page number and a list of goods, each goods
 * entry held in the static nested GoodsListBean. Unlike the other list beans, it also has a
 * no-argument constructor and a four-argument constructor that sets every top-level field at once.
 * Each value is a String or a list, stored as given with no checks or conversion.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

public class SearchGoodsBean {

    private String return_code;
    private List<GoodsListBean> goods_list;
    private String flag;
    private String current_page;

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    /**
     * super() here only runs Object's constructor, so every field starts as null.
     */
    public SearchGoodsBean() {
        super();
    }

    /**
     * Stores goods_list by reference, so later changes to the caller's list show through this
     * bean; any argument may be null, and nothing rejects it.
     */
    public SearchGoodsBean(String return_code, List<GoodsListBean> goods_list, String flag, String current_page) {
        super();
        this.return_code = return_code;
        this.goods_list = goods_list;
        this.flag = flag;
        this.current_page = current_page;
    }

    /**
     * A goods entry whose 14 private String fields are declared in groups scattered between the
     * accessors; each field has exactly one getter and one setter.
     */
    public static class GoodsListBean {

        private String size;
        private String style;
        private String title;
        private String id;
        /**
         * A count held as text: parse it before comparing, because as Strings "10" sorts before
         * "9".
         */
        private String a001_goods_count;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getColor_value() {
            return color_value;
        }

        public void setColor_value(String color_value) {
            this.color_value = color_value;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(String thumb_img) {
            this.thumb_img = thumb_img;
        }

        /**
         * Declared after its accessors; Java lets methods use fields declared later in the class
         * body, so moving declarations around changes nothing.
         */
        private String color_value;

        private String thumb_img;

        /**
         * The price is text, not a number, so any sum, comparison or formatting needs it parsed
         * first, and a null or malformed value handled.
         */
        private String price;

        public String getA001_goods_count() {
            return a001_goods_count;
        }

        public void setA001_goods_count(String a001_goods_count) {
            this.a001_goods_count = a001_goods_count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        private String best_sale;

        private String description;

        private String special_power;

        private String sub_title;

        private String formula_id;

        /**
         * Config.DEFAULT_SHOP_ID is the String "0", so compare it with this field using equals.
         */
        private String shop_id;

        public String getBest_sale() {
            return best_sale;
        }

        public void setBest_sale(String best_sale) {
            this.best_sale = best_sale;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSpecial_power() {
            return special_power;
        }

        public void setSpecial_power(String special_power) {
            this.special_power = special_power;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getFormula_id() {
            return formula_id;
        }

        public void setFormula_id(String formula_id) {
            this.formula_id = formula_id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }
    }
}
