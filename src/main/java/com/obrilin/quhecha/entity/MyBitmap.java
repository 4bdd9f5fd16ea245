/*
 * Keeps picked bitmaps and picture paths in static LinkedLists that every instance shares.
 * Constructing an instance replaces those lists. The newest items sit at the front, and the lists
 * are trimmed to count entries. The static bitmap and the "add" string serve as end-of-list
 * markers: remove operations put them back at the end, and the count getters leave them out.
 */
package com.obrilin.quhecha.entity;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 图片工具类
 */
public class MyBitmap implements Serializable {
    private int count;
    public static Bitmap bitmap;
    public static File file;
    public static LinkedList<Bitmap> bitmapList;
    public static LinkedList<String> path;
    public static LinkedList<String> path1;
    public static String add = "add";
    /**
     * Assigning the static lists through this replaces them for all holders, so earlier contents
     * are lost.
     */
    public MyBitmap(Context mContext, int count) {
        this.bitmapList = new LinkedList<Bitmap>();
        this.count = count;
        this.path = new LinkedList<String>();
        this.path1 = new LinkedList<String>();
    }

    /**
     * Items are added to the front, so a batch ends up reversed. The oldest are trimmed until
     * count are left.
     */
    public void addBitmap(ArrayList<Bitmap> bitmaps) {
        for (Bitmap bitmap1 : bitmaps) {
            this.bitmapList.addFirst(bitmap1);
        }
        while (this.bitmapList.size() > this.count) {
            this.bitmapList.remove(this.count);
        }
    }

    public void addBitmap(Bitmap newBitmap) {
        this.bitmapList.addFirst(newBitmap);
        // For example, with count 9 and 9 items, adding one gives 10, and remove(9) then drops the
        // oldest, which is last.
        if (this.bitmapList.size() > this.count) {
            this.bitmapList.remove(this.count);
        }
    }
    public void removeBitmap(int index) {
        this.bitmapList.remove(index);
        // After a removal, the static bitmap is re-appended at the end if it is missing, so it is
        // always the last entry.
        if (!this.bitmapList.contains(bitmap)) {
            this.bitmapList.add(bitmap);
        }
    }
    public int getCount() {
        int count = this.bitmapList.size();
        if (this.bitmapList.contains(bitmap)) {
            count--;
        }
        return count;
    }
    /**
     * The list overload fills path1, in reversed order and trimmed to count. The other path
     * methods use path.
     */
    public void addPath(ArrayList<String> paths) {
        for (String p : paths) {
            this.path1.addFirst(p);
        }
        while (this.path1.size() > this.count) {
            this.path1.remove(this.count);
        }
    }
    public void addPath(String p) {
        this.path.addFirst(p);
        if (this.path.size() > this.count) {
            this.path.remove(this.count);
        }
    }
    public void removePath(int index) {
        this.path.remove(index);
        // The "add" marker is kept as the last entry, the same way removeBitmap keeps the static
        // bitmap.
        if (!this.path.contains(add)) {
            this.path.add(add);
        }
    }
    /**
     * For example, three paths plus "add" gives 3.
     */
    public int getPathCount() {
        int count = this.path.size();
        if (this.path.contains(add)) {
            count--;
        }
        return count;
    }
}
