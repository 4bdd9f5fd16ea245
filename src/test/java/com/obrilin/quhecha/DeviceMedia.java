package com.obrilin.quhecha;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's media store on a mounted SD card: the gallery's pictures, and the media scanner that Android
 * runs on a camera's output file, which makes the file one of the pictures under a content uri.
 */
public class DeviceMedia extends ContentProvider {
    /** The pictures' files; a picture's id is its index. */
    static final List<File> pictures = new ArrayList<>();

    /** Mounts the SD card and installs the media store, with no pictures yet. */
    static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        pictures.clear();
    }

    static Uri picture(int index) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index);
    }

    /** The file that a picture's uri stands for (a camera's output, once scanned, or a gallery pick). */
    static File file(Uri uri) {
        return pictures.get((int) ContentUris.parseId(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < pictures.size(); i++) {
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(picture(i))) {
                cursor.addRow(new Object[]{pictures.get(i).getPath()});
            }
        }
        return cursor;
    }

    /** The media scanner: the file becomes one of the pictures. */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        pictures.add(new File(path));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, picture(pictures.size() - 1));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
