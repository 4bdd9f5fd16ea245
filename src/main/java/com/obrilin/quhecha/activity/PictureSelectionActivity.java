/*
 * Lets the user pick photos from the device for a caller that already holds some. initData loads
 * each image path from MediaStore, newest first, into photoInfoList and hands it to ImageAdapter.
 * Taps on a checkbox or a cell go through select, which keeps pitchOn and each PhotoInfo's flag in
 * step and enforces the limit. The done button returns pitchOn as the result.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.ImageAdapter;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.entity.PhotoInfo;
import com.obrilin.quhecha.utils.MyToast;

import java.io.File;
import java.util.ArrayList;

/**
 * 从手机图片中选择多张：传入已选张数 "size"，选中的路径以 "pitchOn" 返回
 */
public class PictureSelectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The limit counts the caller's photos too: with size 6, the user may pick 3 more.
     */
    private static final int MAX = 9;                               // 最多选择的张数（含已选）
    private Context mContext;
    private ImageView iv_back;
    private TextView tv_ok;
    private GridView gv_image_list;
    private ImageAdapter imageAdapter;
    private ArrayList<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();   // 手机里的图片
    private ArrayList<String> pitchOn = new ArrayList<String>();    // 选中的图片路径
    private int size;                                               // 调用者已选的张数

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_picture_selection);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        gv_image_list = (GridView) findViewById(R.id.gv_image_list);
    }

    @Override
    public void initData() {
        size = getIntent().getIntExtra("size", 0);
        // 手机里的图片，新的在前
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped, so each listed
                // entry points at an existing file.
                if (path != null && new File(path).isFile()) {
                    photoInfoList.add(new PhotoInfo(path));
                }
            }
            cursor.close();
        }
        imageAdapter = new ImageAdapter(mContext, photoInfoList, R.layout.item_select_image);
        imageAdapter.setListener(new ImageAdapter.PhotoClickListener() {
            @Override
            public void onBoxClickListener(boolean isChecked, int pos, CheckBox cb) {
                // The checkbox already shows the new state, so when select refuses, the box is
                // unchecked here to match the model.
                if (!select(pos, isChecked)) {
                    cb.setChecked(false);
                }
            }

            @Override
            public void onViewClickListener(int position) {
                // A cell tap toggles the stored flag, and the redraw brings the checkbox in line.
                select(position, !photoInfoList.get(position).isSelect());
                imageAdapter.notifyDataSetChanged();
            }
        });
        gv_image_list.setAdapter(imageAdapter);
    }

    /**
     * 选中或取消一张图片；超过张数时不选中并提示，返回 false
     */
    private boolean select(int position, boolean select) {
        PhotoInfo photoInfo = photoInfoList.get(position);
        if (select && !photoInfo.isSelect()) {
            // Checked only when a new photo is added. With size 6 and 3 already picked, 6 + 3 = 9
            // reaches MAX, so a fourth pick is refused with a toast.
            if (size + pitchOn.size() >= MAX) {
                MyToast.showMessage(getResources().getString(R.string.can_not_choose_more_pictures));
                return false;
            }
            pitchOn.add(photoInfo.getPath());
        } else if (!select) {
            // Deselecting removes the path from pitchOn. Selecting a photo that is already
            // selected changes nothing in pitchOn.
            pitchOn.remove(photoInfo.getPath());
        }
        photoInfo.setSelect(select);
        tv_ok.setText("完成(" + pitchOn.size() + ")");
        return true;
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ok:
                Intent intent = new Intent();
                // RESULT_OK is set only here; leaving through the back icon finishes without a
                // result.
                intent.putStringArrayListExtra("pitchOn", pitchOn);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
