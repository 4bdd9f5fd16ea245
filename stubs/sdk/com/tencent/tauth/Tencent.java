/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent. QQ is a service outside the app:
 * shareToQQ finds the QQ client (package com.tencent.mobileqq) through the device's
 * PackageManager. Without it the listener gets onError; with it the share is handed to QQ as an
 * ACTION_SEND intent carrying the parameters, and its outcome is QQ's to report, so nothing here
 * ever reports a share as done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage(QQ_PACKAGE);
        share.putExtra("appid", appId);
        share.putExtras(params);
        activity.startActivity(share);
    }
}
