/*
 * Loads an image URL into an ImageView through the shared Universal Image Loader instance, using
 * one fixed set of display options. The loader singleton must already have been initialized with a
 * configuration.
 */
package com.obrilin.quhecha.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 用 ImageLoader 加载网络图片
 */
public class ImageLoaderUtil {
    /**
     * Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel with no
     * alpha, half the memory of ARGB_8888.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void loadImage(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }
}
