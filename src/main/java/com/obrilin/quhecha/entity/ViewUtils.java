/*
 * Keeps one NoSlideViewPager in a static field, so code anywhere can read it. It holds null until
 * setNoSlideViewPager is called.
 */
package com.obrilin.quhecha.entity;

import com.obrilin.quhecha.view.NoSlideViewPager;

/**
 * 视图工具类
 */
public class ViewUtils {
    public static NoSlideViewPager nsvp_home_tab;//菜单、达人视图
    public static NoSlideViewPager getNoSlideViewPager() {
        return nsvp_home_tab;
    }
    public static void setNoSlideViewPager(NoSlideViewPager noSlideViewPager) {
        nsvp_home_tab = noSlideViewPager;
    }
}
