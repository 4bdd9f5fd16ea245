/*
 * Gives the current time in milliseconds, or formats a Date as "yyyy-MM-dd HH:mm".
 */
package com.obrilin.quhecha.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class MyTimeUtils {
    /**
     * 当前时间（毫秒）
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * 日期格式化为 yyyy-MM-dd HH:mm
     */
    public static String getTime(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
