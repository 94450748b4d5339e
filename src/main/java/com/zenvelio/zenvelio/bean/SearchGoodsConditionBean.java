/*
 * Holds one group of search filters built in code through the constructor, from the group's
 * position, parameter name, title and value list. No class here has setters, so each group is
 * fixed once built.
 */
package com.zenvelio.zenvelio.bean;

import java.util.List;

/**
 * 搜索商品的一组筛选条件(由应答手工解析而来)
 */
public class SearchGoodsConditionBean {

    /** 组号,即列表中的位置 */
    private String order;
    /** 该组的参数名 */
    private String titleKey;
    /** 该组的标题 */
    private String titleValue;
    private List<ListBean> list;

    /**
     * The list is stored as passed, not copied, so later changes to it by the caller show through
     * getList.
     */
    public SearchGoodsConditionBean(String order, String titleKey, String titleValue, List<ListBean> list) {
        this.order = order;
        this.titleKey = titleKey;
        this.titleValue = titleValue;
        this.list = list;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getTitleValue() {
        return titleValue;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Wraps one selectable value of the group, fixed at construction.
     */
    public static class ListBean {
        private String value;

        public ListBean(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
