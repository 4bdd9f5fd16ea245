/*
 * Builds file handles in a directory on external storage and reports whether that storage is
 * mounted.
 */
package com.obrilin.quhecha.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡上的图片文件
 */
public class BitmapUtil {

    /**
     * 在SD卡的 relDir 目录下创建文件（目录不存在时先创建）
     *
     * @param fileName 文件名
     * @param relDir   相对SD卡根目录的目录
     */
    public static File createCacheLocalFile(String fileName, String relDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), relDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only a File object is returned; the file itself is not created on disk.
        return new File(dir, fileName);
    }

    /**
     * SD卡是否可用
     */
    public static boolean isSDCardPresent() {
        // True only for the MEDIA_MOUNTED state, so read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
