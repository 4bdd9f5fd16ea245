/*
 * Plain holder for one entry in a function list, pairing a shown title with its data and a
 * selected or expanded flag.
 */
package com.obrilin.quhecha.entity;

/**
 * 功能列表项：筛选条件、商品分类、属性开关
 */
public class FunctionList {
    private String title;//显示的标题
    private String titleData;//标题对应的数据（分类id、排序值或子分类的JSON）
    /**
     * Starts false, so a new entry is unselected until setOpen(true).
     */
    private boolean open;//是否选中/展开

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleData() {
        return titleData;
    }

    public void setTitleData(String titleData) {
        this.titleData = titleData;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
