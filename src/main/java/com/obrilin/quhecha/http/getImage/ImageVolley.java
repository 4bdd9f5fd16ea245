/*
 * Fetches one network image through the shared Volley ImageLoader from ImageDownLoaders and
 * reports it through small callback interfaces. The request starts in the constructor, so creating
 * the object is the call; the instance keeps no state afterwards.
 */
package com.obrilin.quhecha.http.getImage;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片请求：通过 ImageDownLoaders 的 ImageLoader（BitmapCaches 缓存）取一张图片
 */
public class ImageVolley {
    public interface Success {
        public void onSuccess(Bitmap response);
    }

    public interface Fail {
        public void onFail(VolleyError error);
    }

    public ImageVolley(Context context, String url, final Success success, final Fail fail) {
        ImageDownLoaders.getImgLoaderInstance(context).get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // 缓存中没有时会先立即回调一次空图片，图片取到后再回调
                if (response.getBitmap() != null && success != null) {
                    success.onSuccess(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A null fail callback makes errors silent.
                if (fail != null) {
                    fail.onFail(error);
                }
            }
        });
    }
}
