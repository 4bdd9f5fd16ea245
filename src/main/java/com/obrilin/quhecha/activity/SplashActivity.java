/*
 * Shows the splash layout for about two seconds, then opens MainActivity if no user id is cached,
 * or else logs in again with the cached account and password. The wait and the cache check run on
 * a background thread, and the login call goes through mHandler so that it runs on the main
 * thread.
 */
package com.obrilin.quhecha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.Login;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyEncryption;

public class SplashActivity extends BaseActivity {

    /**
     * Activity reference shared by the background thread and the handler.
     */
    private Activity activity;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_splash);
        activity=this;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

        new Thread() {
            public void run() {
                try {
                    // This sleep is the splash delay; an interrupt only cuts it short and the
                    // check still runs.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // TextUtils.isEmpty is true for both null and "", so either one means no user has
                // logged in yet.
                if (TextUtils.isEmpty(MyCache.getUserId(activity))) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    finish();
                } else {
                    // 已有用户，自动登录
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }
        }.start();

    }

    // 在主线程中用缓存的账号和密码自动登录
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                        // The cached password is stored BASE64-encoded, so it is decoded before
                        // being passed to Login; message code 1 is the only one handled.
                        new Login(MyCache.getAccountNumber(activity),MyEncryption.decryptBASE64(MyCache.getPassword(activity)), activity,false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void networkState(String state) {

    }
}
