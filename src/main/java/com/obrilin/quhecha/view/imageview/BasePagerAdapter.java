/*
 * A PagerAdapter whose page count is the size of a list of resource strings, and which reports the
 * current page to an optional listener. Page views come from a subclass's instantiateItem.
 * destroyItem and isViewFromObject expect the object returned for a page to be that page's view
 * itself.
 */
package com.obrilin.quhecha.view.imageview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片浏览的 PagerAdapter 基类：一页一个资源，当前页变化时通知 OnItemChangeListener
 */
public class BasePagerAdapter extends PagerAdapter {
    protected final List<String> mResources;
    protected final Context mContext;
    /**
     * Starts at -1 so the first setPrimaryItem, whatever its position, counts as a change.
     */
    protected int mCurrentPosition = -1;
    protected OnItemChangeListener mOnItemChangeListener;

    public BasePagerAdapter(Context context, List<String> resources) {
        this.mResources = resources;
        this.mContext = context;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager can call setPrimaryItem again for the page already shown; this early return
        // makes the listener fire once per actual page change.
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(position);
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The page object is removed as a View, which works only because pages are their own
        // views.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }
}
