/*
 * Wraps android.util.Log's debug, info and error calls behind the public static DEBUG switch and
 * tags every line with the same fixed tag. Setting DEBUG to false silences all three.
 */
package com.obrilin.quhecha.utils;

import android.util.Log;

/**
 * 类名称：描述：日志打印类
 *
 */

public class MyLog {

    /**
     * 日志开关
     * true：表示开启；false：表示关闭
     */
    public static boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d("DEBUG++++++++++++", msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i("DEBUG++++++++++++", msg);
        }
    }
    public static void e(String msg) {
        if (DEBUG) {
            Log.e("DEBUG++++++++++++", msg);
        }
    }
}
