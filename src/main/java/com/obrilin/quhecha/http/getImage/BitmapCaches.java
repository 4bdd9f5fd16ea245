/*
 * LRU memory cache keyed by URL that backs Volley's ImageLoader, measuring each entry by its
 * bitmap's bytes so the total stays within an eighth of the VM's heap limit.
 */
package com.obrilin.quhecha.http.getImage;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存（ImageDownLoaders 的 ImageLoader 用），按图片占用的字节计，最多用可用内存的八分之一
 */
public class BitmapCaches implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> mCache;

    public BitmapCaches() {
        // With a 256 MB heap limit the budget is 268435456 / 8 = 33554432 bytes, about 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes per row times rows, in the same unit as maxSize; a 100x100 ARGB_8888
                // bitmap counts 400 * 100 = 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
