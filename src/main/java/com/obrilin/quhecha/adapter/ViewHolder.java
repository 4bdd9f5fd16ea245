/*
 * Caches the child views of one inflated list row so an adapter can reuse both the row and the
 * children it has already looked up. get either inflates a new row, which stores its holder in its
 * own tag, or returns the holder already tagged on a recycled row. getView finds each child once
 * by id and keeps it in a SparseArray, and setText and setImageByUrl go through getView and return
 * the holder so calls can be chained.
 */
package com.obrilin.quhecha.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 列表项的控件缓存
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the parent only supplies layout params; the list adds the row
        // itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recovers this holder when the adapter hands the row back for reuse.
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row must be one inflated by this class; its tag is returned as is, so
        // layoutId is not checked against it.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The cast to T is unchecked, so asking for the wrong view type fails with
            // ClassCastException where the caller assigns the result.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 加载网络图片
     *
     * @param defaultResId 加载中、失败时的图片
     * @param radius       圆角半径
     */
    public ViewHolder setImageByUrl(int viewId, String url, int defaultResId, int radius) {
        // Options are built on each call; the one defaultResId shows while loading, for an empty
        // URL and on failure, and radius rounds the corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(url, view, options);
        return this;
    }
}
