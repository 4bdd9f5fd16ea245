/*
 * Writes a Bitmap as an image file in a subfolder of the shared public Pictures directory and
 * returns that File.
 */
package com.obrilin.quhecha.view.imageview;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到手机相册目录
 */
public class FileUtils {

    /**
     * 把图片存入相册目录下的 path 子目录，文件名为 fileName；.png 存 PNG，其它存 JPEG
     */
    public static File saveFile(Bitmap bm, String fileName, String path) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
        // The folder is created only if it is missing, and a failed creation becomes an
        // IOException before any file is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Only the extension picks the format, ignoring case: A.PNG is saved as PNG, and any
            // other name, e.g. a.webp, gets JPEG data. Quality 100 matters only for JPEG.
            Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bm.compress(format, 100, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            // The finally closes the stream whether compression succeeded or threw.
            out.close();
        }
        return file;
    }
}
