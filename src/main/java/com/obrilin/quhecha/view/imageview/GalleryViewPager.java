/*
 * A ViewPager that stops intercepting touches while the current TouchImageView is zoomed, so drags
 * pan the image instead of turning pages.
 */
package com.obrilin.quhecha.view.imageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

/**
 * 图片浏览的 ViewPager：当前图片放大时，拖动交给图片移动，不翻页
 */
public class GalleryViewPager extends ViewPager {
    /**
     * These fields are package-private so other classes in this package can point them at the page
     * being shown.
     */
    TouchImageView mCurrentView;// 当前页的图片，由 MyUrlPagerAdapter 设置
    ProgressBar mCurrentPb;// 当前页的加载进度

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the child image. When no current view is set, or
        // it is at fit size, normal paging applies.
        if (mCurrentView != null && mCurrentView.isZoomed()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
