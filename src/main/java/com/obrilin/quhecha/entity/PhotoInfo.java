/*
 * Holds one photo's path on the phone and whether the user has selected it.
 */
package com.obrilin.quhecha.entity;

/**
 * 手机里的一张图片
 */
public class PhotoInfo {
    private String path;//图片路径
    /**
     * Defaults to false; the path is fixed at construction and has no setter.
     */
    private boolean select;//是否选中

    public PhotoInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
