/*
 * A plain holder for one menu button's look: public setters for callers, and package-private
 * getters that XMenuListView reads when building each TextView. The constructor ignores its
 * Context. Unset values stay zero or null: title size 0 keeps the TextView's default size, width 0
 * makes the button zero pixels wide, and color 0 is fully transparent text.
 */
package com.obrilin.quhecha.view.list;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度(px)、标题及其字号(sp)和颜色
 */
public class XMenuItem {
    private Drawable background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public XMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
