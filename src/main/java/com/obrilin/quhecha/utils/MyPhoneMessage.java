/*
 * Reads the screen width and height in pixels from the activity's default display.
 */
package com.obrilin.quhecha.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 手机信息：屏幕宽高（像素）
 */
public class MyPhoneMessage {

    public static int getWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // A new DisplayMetrics is filled on each call, so the values follow the current
        // orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
