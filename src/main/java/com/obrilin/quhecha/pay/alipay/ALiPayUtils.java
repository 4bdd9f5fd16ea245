/*
 * Runs an Alipay payment on a worker thread and sends the result string to a PayHandler. That
 * handler's succeed, defeated and affirm hooks forward to the three callback interfaces given to
 * the constructor. Construct it once with the order string, then call submit().
 */
package com.obrilin.quhecha.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 支付宝支付
 */
public class ALiPayUtils {
    private String payInfo;
    private Context context;
    private Handler handler;

    public ALiPayUtils(Context context, String payInfo,
                       final PaySucceed paySucceed, final PayAffirm payAffirm,
                       final PayDefeated payDefeated) {
        this.context = context;
        this.payInfo = payInfo;

        // Each override runs PayHandler's own behaviour first and then the caller's callback. A
        // null callback throws only when its hook fires.
        this.handler = new PayHandler(context) {

            @Override
            protected void succeed() {
                super.succeed();
                paySucceed.onSuccess();
            }

            @Override
            protected void defeated() {
                super.defeated();
                payDefeated.onDefeated();
            }

            @Override
            protected void affirm() {
                super.affirm();
                payAffirm.onAffirm();
            }

        };

    }

    public void submit() {

        // All of run() happens on the worker thread. The context is cast to Activity for PayTask,
        // so a non-Activity context throws there. pay blocks this thread until it returns its
        // result string, and that string goes to the handler as a message whose what is
        // SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口
                String result = alipay.pay(payInfo, true);

                // 生成消息
                Message msg = new Message();
                msg.what = MyConstants.SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // Each submit call starts its own thread and its own payment request.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public interface PaySucceed {
        void onSuccess();
    }

    public interface PayAffirm {
        void onAffirm();
    }

    public interface PayDefeated {
        void onDefeated();
    }

}
