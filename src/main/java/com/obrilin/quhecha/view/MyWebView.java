/*
 * Both constructors call init(), which turns on JavaScript and DOM storage and installs a default
 * WebViewClient.
 */
package com.obrilin.quhecha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页控件：支持 JavaScript 和 HTML5 本地存储，链接在本控件内打开
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a plain WebViewClient set, clicked links load inside this view instead of being
        // handed to another app.
        setWebViewClient(new WebViewClient());
    }
}
