/*
 * Base class for list adapters over a caller-held list. getView gets a ViewHolder from
 * ViewHolder.get with the recycled view and the item layout, lets the subclass's convert fill it
 * for the item at that position, and returns the holder's view.
 */
package com.obrilin.quhecha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：子类只需在 convert 中把一条数据填进 ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> datas;
    private int itemLayoutId;

    /**
     * The list is kept by reference, so the caller changes it and then calls notifyDataSetChanged.
     */
    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.context = context;
        this.datas = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
