/*
 * Shows short messages from any thread by posting the work to a main-looper Handler. There, one
 * shared Toast is created on first use and reused afterwards. Both the text and resource-id
 * overloads update the Toast's text and duration, or make the Toast from the application context,
 * and then show it. Because one Toast is reused, a new message replaces the current one instead of
 * queuing behind it.
 */
package com.obrilin.quhecha.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obrilin.quhecha.common.BaseApplication;

/**
 * Toast提示框工具类（对外提供的接口是线程安全的）
 *
 */
public class MyToast {
    /**
     * Bound to the main looper when the class loads, so every posted Runnable runs on the UI
     * thread whatever the caller's thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    /**
     * 定义一个Toast提示框
     *
     * @param msg 请输入要弹泡的字符串
     */
    public static void showMessage(final String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 定义一个Toast提示框
     *
     * @param msgId 请输入要弹泡的资源ID
     */
    public static void showMessage(final int msgId) {
        showMessage(msgId, Toast.LENGTH_SHORT);
    }

    /**
     * 定义一个Toast提示框
     *
     * @param msg   请输入要弹泡的字符串
     * @param len   请输入要弹泡的时间
     */
    public static void showMessage(final CharSequence msg, final int len) {
        // Null or empty text returns before posting, so nothing is shown and an existing Toast
        // keeps its earlier text.
        if (msg == null || msg.equals(""))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        // Created inside the posted Runnable, so BaseApplication.getInstance()
                        // must already be set when the first message is shown.
                        toast = Toast.makeText(BaseApplication.getInstance().getApplicationContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * 定义一个Toast提示框
     *
     * @param msgId 请输入要弹泡的资源ID
     * @param len   请输入要弹泡的时间
     */
    public static void showMessage(final int msgId, final int len) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        // This overload has no empty check, so any id passed is handed to the
                        // Toast as given.
                        toast.setText(msgId);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(BaseApplication.getInstance().getApplicationContext(), msgId, len);
                    }
                    toast.show();
                }
            }
        });
    }
}
