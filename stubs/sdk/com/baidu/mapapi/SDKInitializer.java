/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer: keeps the application
 * context that the map's icons and the geocoding and POI searches need.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The stand-in's own access to the context given to initialize. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize was not called");
        }
        return context;
    }
}
