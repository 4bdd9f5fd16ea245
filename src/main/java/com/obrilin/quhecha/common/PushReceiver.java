/*
 * Listens for broadcasts and first returns at once for boot-completed, package-added,
 * package-removed and user-present actions. For any other action, it asks MyNetUtil for the
 * current connection type. It then rebroadcasts that type through the application instance as the
 * "internet" extra, so the rest of the app can react to network changes.
 */
package com.obrilin.quhecha.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrilin.quhecha.utils.MyNetUtil;

/**
 * 网络状态改变监听类
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each of these system actions is ignored, so only the remaining actions, such as
        // connectivity changes, reach the network check below.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            return;// 开机广播
        }
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            return;// 安装包
        }
        if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
            return;// 删除
        }
        if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
            return;// 解锁
        }
        // The connection type is rebroadcast as the string extra "internet" under action
        // "com.obrilin.quhecha". Any value other than -1, 0 or 1 sends nothing.
        if (MyNetUtil.getConnectedType(context) == -1) {
            Intent intent1 = new Intent();
            intent1.setAction("com.obrilin.quhecha");
            intent1.putExtra("internet", "-1");
            // The broadcast is sent through the application instance, not the receiver's context.
            BaseApplication.getInstance().sendBroadcast(intent1);
        } else if (MyNetUtil.getConnectedType(context) == ConnectivityManager.TYPE_MOBILE) {
            Intent intent2 = new Intent();
            intent2.setAction("com.obrilin.quhecha");
            intent2.putExtra("internet", "0");
            BaseApplication.getInstance().sendBroadcast(intent2);
        } else if (MyNetUtil.getConnectedType(context) == ConnectivityManager.TYPE_WIFI) {
            Intent intent3 = new Intent();
            intent3.setAction("com.obrilin.quhecha");
            intent3.putExtra("internet", "1");
            BaseApplication.getInstance().sendBroadcast(intent3);
        }
    }
}
