package com.obrilin.quhecha.http.getImage;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 图片下载
 *
 */
public class ImageDownLoaders {
    private static ImageLoader mImgLoader = null;

    public static ImageLoader getImgLoaderInstance(Context context) {
        if (mImgLoader == null) {
            mImgLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCaches());
        }
        return mImgLoader;
    }
}
