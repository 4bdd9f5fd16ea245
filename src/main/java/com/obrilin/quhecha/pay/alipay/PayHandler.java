/*
 * Main-thread handler for the Alipay result message: it pulls the resultStatus code out of the
 * message text and routes it to one of three hooks. The looper is the context's main looper, so
 * the hooks run on the UI thread even when the message is posted from a worker thread. Subclasses
 * override succeed, affirm and defeated, which do nothing by default, and messages with any other
 * what are ignored.
 */
package com.obrilin.quhecha.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obrilin.quhecha.utils.MyConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果处理：在主线程读出 PayTask 返回的 resultStatus，
 * 9000 支付成功，8000 支付结果确认中，其余为支付失败
 */
public class PayHandler extends Handler {
    /**
     * Takes the digits inside braces, e.g. "resultStatus={9000};memo={}" gives "9000".
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{(\\d*)\\}");

    public PayHandler(Context context) {
        super(context.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MyConstants.SDK_PAY_FLAG) {
            return;
        }
        Matcher matcher = RESULT_STATUS.matcher(String.valueOf(msg.obj));
        // No match, including a null obj turned into "null", yields "" and so goes to defeated.
        String resultStatus = matcher.find() ? matcher.group(1) : "";
        if ("9000".equals(resultStatus)) {
            succeed();
        } else if ("8000".equals(resultStatus)) {
            affirm();
        } else {
            defeated();
        }
    }

    /** 支付成功 */
    protected void succeed() {
    }

    /** 支付失败 */
    protected void defeated() {
    }

    /** 支付结果确认中（以服务器异步通知为准） */
    protected void affirm() {
    }
}
