/*
 * Image helpers for uploads and avatars: shrinking and re-encoding a photo file in place, cropping
 * a bitmap to a circle, and finding the file path behind a gallery Uri. compressBitmap reads the
 * size first and decodes pixels only when the file is too large. toRoundBitmap returns a new
 * bitmap and leaves its input untouched, and getRealPathFromURI may return null when the media
 * query finds no row.
 */
package com.obrilin.quhecha.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：压缩、圆形头像、相册图片的路径
 */
public class BitmapHelper {
    private static final int MAX_SIDE = 1280;           // 压缩后最长边
    private static final long MAX_LENGTH = 200 * 1024;  // 小于此大小且不超过最长边的图片不压缩

    /**
     * 压缩图片，结果写回原文件（JPEG）
     */
    public static void compressBitmap(String path) {
        // A null or missing path returns silently, leaving nothing changed.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads width and height without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        // side is 0 or less when the file is not a decodable image; small files within MAX_SIDE
        // are left as they are.
        if (side <= 0 || (side <= MAX_SIDE && new File(path).length() <= MAX_LENGTH)) {
            return;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits: 4000 gives 4000, 2000, then 1000 at
        // size 4, so a 4000x3000 photo decodes at 1000x750. A file over MAX_LENGTH that already
        // fits keeps size 1 and is only re-encoded.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        try {
            // Writes over the original file, so its earlier bytes are lost from here on.
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the decoded pixels are freed whether or not the write
            // succeeded.
            bitmap.recycle();
        }
    }

    /**
     * 裁成圆形（取中间的正方形）
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The side is the shorter edge, so a 200x100 bitmap gives a 100x100 output.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was already drawn, which clips
        // the image to the circle.
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        // Negative offsets centre the crop: for 200x100 the image is drawn at (-50, 0), keeping
        // its middle square.
        canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * 相册返回的Uri对应的文件路径
     */
    public static String getRealPathFromURI(Uri uri, Activity activity) {
        // A file Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // With no cursor the Uri's own path is returned, which may not be a real file path.
            return uri.getPath();
        }
        try {
            // Returns null when the query has no rows; a missing DATA column throws
            // IllegalArgumentException.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
