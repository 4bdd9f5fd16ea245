/*
 * Base activity that fixes the setup order in onCreate (layout, then views, then data) and listens
 * for a network-state broadcast while the activity lives. The receiver is registered only after
 * initData returns and is unregistered in onDestroy, and each broadcast's "internet" extra goes to
 * the subclass's networkState.
 */
package com.obrilin.quhecha.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 所有界面的基类：依次调用 setContentView()、initViews()、initData()，
 * 并接收 PushReceiver 转发的网络状态广播
 */
public abstract class BaseActivity extends Activity {

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is passed through unchanged and is null if the sender did not set it.
            networkState(intent.getStringExtra("internet"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initViews();
        initData();
        // Registration comes last, so broadcasts sent during initViews or initData are not
        // received.
        registerReceiver(networkReceiver, new IntentFilter("com.obrilin.quhecha"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * 设置布局
     */
    public abstract void setContentView();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 网络状态：-1 无网络，0 移动网络，1 WIFI
     */
    public abstract void networkState(String internet);
}
