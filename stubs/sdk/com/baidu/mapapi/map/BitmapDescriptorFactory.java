/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory.
 */
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId), null);
    }

    /** The map shows the view itself (the SDK draws a snapshot of it), so its texts stay readable and a tap reaches it. */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null, view);
    }
}
