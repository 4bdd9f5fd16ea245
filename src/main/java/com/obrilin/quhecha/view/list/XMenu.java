/*
 * Holds one row's menu items in the order they were added; XMenuListView reads them through the
 * package-private getter.
 */
package com.obrilin.quhecha.view.list;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：一行左滑后露出的菜单项，由 XMenuCreator 填充
 */
public class XMenu {
    private List<XMenuItem> menuItems = new ArrayList<XMenuItem>();

    public void addMenuItem(XMenuItem item) {
        menuItems.add(item);
    }

    List<XMenuItem> getMenuItems() {
        return menuItems;
    }
}
