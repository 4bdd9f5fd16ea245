/*
 * Backs a grid of the caller's chosen image paths plus a trailing add cell. Image cells load the
 * local file with Glide and show a delete control that reports its position to
 * DeleteClickListener. The caller changes its own list and calls notifyDataSetChanged, since the
 * adapter keeps that list by reference.
 */
package com.obrilin.quhecha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.entity.MyBitmap;

import java.util.List;

/**
 * 已选图片的网格：每张图片带删除按钮，最后一格是"添加"
 */
public class AddImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> selectImage;   // 调用者的图片路径列表（调用者增删后 notifyDataSetChanged）
    private DeleteClickListener listener;

    public AddImageAdapter(Context context, List<String> selectImage) {
        this.mContext = context;
        this.selectImage = selectImage;
    }

    @Override
    public int getCount() {
        // One cell more than there are paths: with 3 paths, the count is 4 and position 3 is the
        // add cell.
        return selectImage.size() + 1;
    }

    /**
     * 图片的路径；最后一格为 MyBitmap.add
     */
    @Override
    public String getItem(int position) {
        return position < selectImage.size() ? selectImage.get(position) : MyBitmap.add;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, parent, false);
        }
        ImageView iv_add_image = (ImageView) convertView.findViewById(R.id.iv_add_image);
        View ll_delete = convertView.findViewById(R.id.ll_delete);
        if (position == selectImage.size()) {
            // A recycled cell may still have a Glide load pending from an image; clearing it stops
            // that load from replacing the add icon.
            Glide.clear(iv_add_image);
            iv_add_image.setImageResource(R.drawable.add_image);
            ll_delete.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load("file://" + getItem(position)).placeholder(R.drawable.loading_image).error(R.drawable.loading_image).into(iv_add_image);
            ll_delete.setVisibility(View.VISIBLE);
            // The listener is rebound on each bind, so a recycled cell reports its current
            // position rather than the one it was first built for.
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClickListener(position);
                    }
                }
            });
        }
        return convertView;
    }

    public void setListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    public interface DeleteClickListener {
        //删除图片
        void onViewClickListener(int position);
    }
}
