/*
 * Lazily builds one shared Volley ImageLoader on the app's request queue with a BitmapCaches
 * cache, then returns that same instance to every later caller.
 */
package com.obrilin.quhecha.http.getImage;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;

import com.obrilin.quhecha.http.HttpRequest;

/**
 * 图片下载
 *
 */
public class ImageDownLoaders {
    private static ImageLoader mImgLoader = null;

    public static ImageLoader getImgLoaderInstance(Context context) {
        // Only the first call's context is used to reach the request queue; later contexts are
        // ignored once the loader exists.
        if (mImgLoader == null) {
            mImgLoader = new ImageLoader(HttpRequest.getRequestQueue(context), new BitmapCaches());
        }
        return mImgLoader;
    }
}
