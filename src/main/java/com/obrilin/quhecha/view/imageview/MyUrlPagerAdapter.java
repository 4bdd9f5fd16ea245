/*
 * Pager adapter that shows one zoomable image per resource string, loads each through
 * ImageLoaderUtil while a progress spinner is visible, and keeps the loaded bitmap for each page
 * so a long press can offer to save it. Per-position lists of image views, spinners and bitmaps
 * are sized once in the constructor, filled in instantiateItem, and passed to the GalleryViewPager
 * in setPrimaryItem. Tapping an image finishes the hosting activity while needFinish is true. The
 * long-press popup clears needFinish, and its buttons and touches on its content set it back.
 */
package com.obrilin.quhecha.view.imageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrilin.quhecha.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyUrlPagerAdapter extends BasePagerAdapter {
    
    /**
     * Indexed by page position; an entry stays null until that page is instantiated.
     */
    private List<TouchImageView> listImageView = new ArrayList<TouchImageView>();
    private List<ProgressBar> listProgressbar = new ArrayList<ProgressBar>();
    /**
     * Holds the loaded bitmap for each position and is null until loading completes. A long press
     * only opens the save popup once this entry is set.
     */
    Bitmap[] bitmapList = null;
    /**
     * Used for resources, toasts, broadcasts and finishing; the tap handler casts it to Activity,
     * so it must be one.
     */
    Context context;
    private LayoutInflater inflater;
    // Whether a tap on the image closes the activity; cleared while the save popup is open
    boolean needFinish = true;

    public MyUrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Fills the lists with nulls so that set(position, ...) works for any position; set on a
        // shorter ArrayList would throw IndexOutOfBoundsException.
        for (int i = 0; i < resources.size(); i++) {
            listImageView.add(null);
            listProgressbar.add(null);
        }
        bitmapList = new Bitmap[resources.size()];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = listImageView.get(position);
        ((GalleryViewPager) container).mCurrentPb = listProgressbar.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        // Every newly created page turns tap-to-finish back on.
        needFinish = true;
        View view = inflater.inflate(R.layout.image_detail_fragment, null);
        final TouchImageView iv = (TouchImageView) view.findViewById(R.id.tiv_image);
        listImageView.set(position, iv);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_loading);
        listProgressbar.set(position, pb);
        // Cleared so a recreated page cannot offer to save anything until its own load completes.
        bitmapList[position] = null;
        // onLoadingStarted shows the spinner, and onLoadingComplete stores the bitmap and hides
        // the spinner. Failed or cancelled loads leave the bitmap null, so long press stays
        // inactive for that page.
        ImageLoaderUtil.loadImage(mContext, mResources.get(position), iv, new ImageLoadingListener() {
          
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pb.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                bitmapList[position] = loadedImage;
                pb.setVisibility(View.GONE);
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        
        iv.setOnClickListener(new View.OnClickListener() {
          
            @Override
            public void onClick(View v) {
                // The tap closes the activity unless the save popup has cleared the flag.
                if(needFinish) {
                    ((Activity)context).finish();
                }
            }
        });
        // Each page gets its own long-press listener, bound to its spinner and position.
        iv.setOnLongClickListener(new PictureLongClickListener(this, pb, position));
        // The inflated page is added at child index 0 and returned as the object that ViewPager
        // later passes to setPrimaryItem.
        collection.addView(view, 0);
        return view;
    }
    
    /**
     * Full-screen popup with a cancel button and a save button. It is shown from its constructor,
     * so creating one displays it. As an inner class it reads and writes the adapter's needFinish,
     * bitmapList and mResources.
     */
    public class PopupWindows extends PopupWindow{
        /**
         *        保存到相册
         */
        private void savePicture(int position) {
            String fileName = mResources.get(position);
            // Keeps the text after the last slash, e.g. "img/cat.jpg" gives "cat.jpg". Without a
            // slash, lastIndexOf returns -1 and the whole string is kept.
            fileName = fileName.substring(fileName.lastIndexOf("/")+1);
            
            try {
                // IOException from the save goes to the failure toast below; on success the file
                // is announced to the media scanner.
                File file = FileUtils.saveFile(bitmapList[position], fileName, "");
                Toast.makeText(context, context.getResources().getString(R.string.picture_saved_successfully) + context.getResources().getString(R.string.photo_folder) + fileName, Toast.LENGTH_LONG).show();
                // Asks the media scanner to index the new file so it shows up in the device
                // gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);

            } catch (IOException e) {
                Toast.makeText(context, context.getResources().getString(R.string.photo_save_failed), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        public PopupWindows(Context mContext, View parent, final int position) {
            View view = View.inflate(mContext, R.layout.bang_arrow_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background must be set for PopupWindow to react to outside touches and the back
            // key.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Displayed at the bottom of the pressed view's window right away; update applies the
            // size and flag settings made above.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            // Cancel only closes the popup, after restoring tap-to-finish.
            Button btn0 = (Button) view.findViewById(R.id.btn0);
            btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needFinish = true;
                    dismiss();
                }
            });
            Button btn1 = (Button) view.findViewById(R.id.btn1);
            btn1.setText(context.getResources().getString(R.string.save_phone));
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves first, then restores tap-to-finish and closes, whether or not the save
                    // succeeded.
                    savePicture(position);
                    needFinish = true;
                    dismiss();
                }
            });
            
            // A touch that reaches the popup's root view closes it. Returning false leaves the
            // event unconsumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(isShowing()) {
                        needFinish = true;
                        PopupWindows.this.dismiss();
                    }
                    return false;
                }
            });
        }
    }
}
