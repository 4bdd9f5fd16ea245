/*
 * Binds each Discuss to a list row, filling in the avatar, nickname, time and content, and showing
 * a grid of its pictures. The pictures come from the item's comma-separated images string. Each
 * name is prefixed with MyConstants.IMAGE_URL and shown through a fresh inner CommonAdapter that
 * uses Universal Image Loader with one shared set of options. A touch listener on the grid hands
 * the same URL list to imageBrowser, which opens ImageGalleryUrlActivity. When the string is
 * empty, the picture area is hidden.
 */
package com.obrilin.quhecha.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.entity.Discuss;
import com.obrilin.quhecha.view.imageview.ImageGalleryUrlActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 达人说里图片gridview adapter
 *
 */
public class DiscussAdapter extends CommonAdapter<Discuss> {
    private Context mContext;
    /**
     * Overwritten on every bind of a row with pictures, so it only refers to the grid adapter of
     * the most recent such row.
     */
    private CommonAdapter gridAdapter;
    private LayoutInflater inflater;
    private List<Discuss> discussList;

    /**
     * Built once and shared by every grid cell. The same drawable stands in while loading, for an
     * empty URI and on failure. Results are cached in memory and on disk. Resetting before loading
     * keeps a recycled cell from briefly showing its previous picture.
     */
    private DisplayImageOptions displayImageOptions;
    private ImageLoader imageLoader ;
    public DiscussAdapter(Context context, List<Discuss> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.discussList = mDatas;
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_commodity)
                .showImageForEmptyUri(R.drawable.default_commodity)
                .showImageOnFail(R.drawable.default_commodity)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        imageLoader = ImageLoader.getInstance();
    }
    @Override
    public void convert(ViewHolder helper, Discuss item, final int position) {
        helper.setImageByUrl(R.id.iv_head_sculpture, MyConstants.IMAGE_URL+item.getUimg(), R.drawable.default_avatar_, 118);
        helper.setText(R.id.tv_title, item.getNikename());
        helper.setText(R.id.tv_time, item.getRegdate());
        helper.setText(R.id.tv_describe, item.getContents());
        //设置验证图片
        if (!TextUtils.isEmpty(item.getImages())) {
            helper.getView(R.id.fl_gv).setVisibility(View.VISIBLE);
            List<String> imageGrid = new ArrayList<>();//验证图片列表
            // For example, "a.jpg,b.jpg" gives the URLs IMAGE_URL+"a.jpg" and IMAGE_URL+"b.jpg".
            // Because String.split drops trailing empty strings, "a.jpg," gives only one URL.
            String[] strArrays = item.getImages().split(",");
            for (String string : strArrays) {
                imageGrid.add(MyConstants.IMAGE_URL + string);
            }
            // A new adapter is built on each bind, so a recycled GridView always shows the
            // pictures of the row now bound to it.
            gridAdapter = new CommonAdapter<String>(mContext, imageGrid, R.layout.item_image_show) {
                @Override
                public void convert(final ViewHolder helper, final String item, final int position) {
                    imageLoader.displayImage(item, (ImageView) helper.getView(R.id.iv_image), displayImageOptions,null);
                }
            };
            gridAdapter.notifyDataSetChanged();
            final GridView gv_discuss_image = helper.getView(R.id.gv_discuss_image);
            gv_discuss_image.setAdapter(gridAdapter);
            // The listener reacts on ACTION_UP, which also fires when a drag ends. Returning false
            // leaves the event unconsumed, so the GridView still scrolls and handles it.
            helper.getView(R.id.gv_discuss_image).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // The list is rebuilt from discussList at the bound position, not from
                            // the captured imageGrid, though both are built the same way.
                            String[] strArrays = discussList.get(position).getImages().split(",");
                            List<String> mImgs = new ArrayList<>();
                            for (String string : strArrays) {
                                mImgs.add(MyConstants.IMAGE_URL + string);
                            }
                            // The gallery always opens at the first picture, whichever cell was
                            // touched.
                            imageBrowser(0, mImgs);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        } else {
            //没有上传验证图片时隐藏布局
            helper.getView(R.id.fl_gv).setVisibility(View.GONE);
        }
    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param urlList
     */
    private void imageBrowser(int position, List<String> urlList) {
        // The list is turned into a String array so it can be passed as an array extra under
        // "image_urls", with the starting index under "image_index".
        String[] urls = urlList.toArray(new String[urlList.size()]);
        Intent intent = new Intent(mContext, ImageGalleryUrlActivity.class);
                // 图片的路径
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
}
