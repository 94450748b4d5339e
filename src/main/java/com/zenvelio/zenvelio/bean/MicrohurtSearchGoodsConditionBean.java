/*
 * Models the filter options for Microhurt goods search as four lists, one per dimension, each
 * entry wrapping a single string. flag is a separate status string returned alongside them, and
 * every list is returned as stored with no empty default.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 微商商品的筛选条件:品牌,分类,颜色,尺寸
 */
public class MicrohurtSearchGoodsConditionBean {

    private String flag;
    private List<ProductListBean> product_list;
    private List<CategoryListBean> category_list;
    private List<ColorListBean> color_list;
    private List<SizeListBean> size_list;

    public String getFlag() {
        return flag;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    public List<ColorListBean> getColor_list() {
        return color_list;
    }

    public List<SizeListBean> getSize_list() {
        return size_list;
    }

    /**
     * Each of these four small types wraps one string, so a filter choice's label comes from its
     * single getter.
     */
    public static class ProductListBean {
        private String product_name;

        public String getProduct_name() {
            return product_name;
        }
    }

    public static class CategoryListBean {
        private String category_name;

        public String getCategory_name() {
            return category_name;
        }
    }

    public static class ColorListBean {
        private String color_value;

        public String getColor_value() {
            return color_value;
        }
    }

    public static class SizeListBean {
        private String size;

        public String getSize() {
            return size;
        }
    }
}
