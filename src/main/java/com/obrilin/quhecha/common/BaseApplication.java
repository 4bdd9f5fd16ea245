/*
 * Application object that exposes itself as a static singleton and prepares process-wide libraries
 * before any activity runs. It initialises the map SDK and then the Universal Image Loader, whose
 * disk cache is unbounded and kept in the app's own cache directory under
 * MyConstants.IMAGE_LOADER.
 */
package com.obrilin.quhecha.common;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrilin.quhecha.utils.MyConstants;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SDKInitializer.initialize(this);
        // 图片加载器，缓存在 .obrilin/image_loader
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, MyConstants.IMAGE_LOADER)))
                .build();
        // Must run before any displayImage call such as ViewHolder.setImageByUrl, which relies on
        // the initialised global loader.
        ImageLoader.getInstance().init(configuration);
    }
}
