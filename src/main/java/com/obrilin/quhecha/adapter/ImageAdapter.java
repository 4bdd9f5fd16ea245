/*
 * Shows local photos in a picker grid. Each cell is made square at a third of the screen width,
 * and Glide loads the picture from its file path. The checkbox is set from the item's isSelect
 * flag. Checkbox changes and image taps are passed, with the cell's position, to one static
 * PhotoClickListener. That listener must be set through setListener before any tap, because the
 * callbacks call it without checking for null.
 */
package com.obrilin.quhecha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.entity.PhotoInfo;

import java.util.List;

/**
 * 图片adapter
 */
public class ImageAdapter extends CommonAdapter<PhotoInfo> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<PhotoInfo> photoInfoList;
    private int  screenWidth, screenHeight;
    /**
     * Static, so it is shared by every ImageAdapter. Calling setListener on any instance replaces
     * it for all of them.
     */
    private static PhotoClickListener listener;
    public ImageAdapter(Context context, List<PhotoInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.photoInfoList = mDatas;
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }
    @Override
    public void convert(final ViewHolder helper, PhotoInfo item, final int position) {
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) helper.getView(R.id.iv_image).getLayoutParams();
        // For example, a screen 1080 pixels wide gives every cell 360×360 pixels, so three fit in
        // each row.
        para.width = screenWidth / 3;
        para.height = screenWidth / 3;
        helper.getView(R.id.iv_image).setLayoutParams(para);
        Glide.with(mContext).load("file://" + item.getPath()).placeholder(R.drawable.loading_image).error(R.drawable.loading_image).into((ImageView) helper.getView(R.id.iv_image));
        // The checkbox mirrors the item's isSelect flag on each bind; the recycled cell's old
        // listener, with its old position, must not hear that.
        ((CheckBox) helper.getView(R.id.cb_view)).setOnCheckedChangeListener(null);
        if(item.isSelect()){
            ((CheckBox) helper.getView(R.id.cb_view)).setChecked(true);
        }else{
            ((CheckBox) helper.getView(R.id.cb_view)).setChecked(false);
        }
        ((CheckBox) helper.getView(R.id.cb_view)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The adapter never updates item.isSelect itself; the listener gets the new state,
                // the position and the checkbox, and must keep the data in step.
                listener.onBoxClickListener(isChecked,position,(CheckBox)helper.getView(R.id.cb_view));
            }
        });
        helper.getView(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onViewClickListener(position);
            }
        });
    }
    public void setListener(PhotoClickListener listener){
        ImageAdapter.listener = listener;
    }
    public interface PhotoClickListener{
        //复选框点击事件
        void onBoxClickListener(boolean isChecked, int pos, CheckBox cb);
        //图片点击事件
        void onViewClickListener(int position);
    }
}
