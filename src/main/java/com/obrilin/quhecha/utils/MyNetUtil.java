/*
 * Reports the current connection type as an int taken from the active network.
 */
package com.obrilin.quhecha.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class MyNetUtil {
    /**
     * 当前连接的类型：-1 无网络，0 移动网络，1 WIFI
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // This is ConnectivityManager's own type constant, where 0 is mobile and 1 is WiFi; other
        // types such as ethernet (9) are returned unchanged.
        return info.getType();
    }
}
