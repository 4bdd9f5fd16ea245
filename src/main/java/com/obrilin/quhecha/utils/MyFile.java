/*
 * Measures a folder's total size, formats byte counts for display and deletes a folder tree, all
 * by recursing over listFiles.
 */
package com.obrilin.quhecha.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件夹大小与删除
 */
public class MyFile {

    /**
     * 文件夹（含子文件夹）的大小，单位字节
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or an unreadable folder, so a file counts
            // its own length and the rest count 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            // Nested folders are summed by recursion, so the total covers the whole tree.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 文件大小转成 B、KB、MB、GB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit starts at 1024 of the one below: 1536 gives "1.50KB" and 1048576 gives
        // "1.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除文件夹及其中的所有文件
     */
    public boolean deleteDirectory(String path) {
        // Unlike the other methods this one is not static, so it needs a MyFile instance.
        return delete(new File(path));
    }

    private boolean delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are deleted first because File.delete fails on a non-empty folder;
                // their results are ignored, so the top-level delete returns false if any child
                // remained.
                delete(f);
            }
        }
        return file.delete();
    }
}
