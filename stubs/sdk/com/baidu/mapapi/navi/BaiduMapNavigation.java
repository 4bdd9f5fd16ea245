/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.BaiduMapNavigation: hands the route to
 * the Baidu map app, and throws BaiduMapAppNotSupportNaviException when that app is missing.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {
    private static final String MAP_APP = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
        try {
            context.getPackageManager().getPackageInfo(MAP_APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("the Baidu map app is not installed");
        }
        Uri uri = Uri.parse("baidumap://map/direction?mode=driving"
                + "&origin=" + Uri.encode("latlng:" + para.startPoint.latitude + "," + para.startPoint.longitude + "|name:" + para.startName)
                + "&destination=" + Uri.encode("latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude + "|name:" + para.endName));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(MAP_APP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
