/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Alipay is a billing service outside
 * the app and this stand-in answers unpaid: pay returns resultStatus 6001 (the user cancelled).
 * Only test code may set paid; then pay plays Alipay's part of a completed payment: it sends the
 * asynchronous notice (trade_status TRADE_SUCCESS) to the order's notify_url, as Alipay's servers
 * do, and answers resultStatus 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by tests only: the payer completes the payment. */
    public static volatile boolean paid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the signed order string (app_id=..&biz_content=..&notify_url=..&sign=..); blocks, call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        try {
            Map<String, String> order = new HashMap<String, String>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            String tradeNo = String.valueOf(System.currentTimeMillis());
            String notice = "trade_status=TRADE_SUCCESS&app_id=" + enc(order.get("app_id"))
                    + "&out_trade_no=" + enc(biz.getString("out_trade_no"))
                    + "&total_amount=" + enc(biz.getString("total_amount")) + "&trade_no=" + tradeNo;
            if (!"success".equals(post(order.get("notify_url"), notice))) {
                return "resultStatus={4000};memo={订单支付失败};result={}";
            }
            JSONObject response = new JSONObject();
            response.put("out_trade_no", biz.getString("out_trade_no"));
            response.put("total_amount", biz.getString("total_amount"));
            response.put("trade_no", tradeNo);
            return "resultStatus={9000};memo={};result={" + new JSONObject().put("alipay_trade_app_pay_response", response) + "}";
        } catch (JSONException | IOException | RuntimeException e) {
            return "resultStatus={4000};memo={" + e + "};result={}";
        }
    }

    private static String enc(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        java.io.InputStream in = connection.getInputStream();
        StringBuilder text = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            text.append((char) c);
        }
        in.close();
        return text.toString().trim();
    }
}
