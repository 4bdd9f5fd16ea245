/*
 * Sends a form POST through HttpRequest. On success the body is only re-decoded and logged; on
 * failure a toast shows the message that VolleyErrorHelper gives for the error.
 */
package com.obrilin.quhecha.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 一个共同上传接口的封装
 */
public class Client {
    public Client() {
    }

    public void post(final Context mContext, String url,Map<String,String> params) {
        new HttpRequest(mContext, url, params, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Each character of the response is turned back into one byte through
                    // ISO-8859-1, and the bytes are then decoded as UTF-8. This recovers UTF-8
                    // text that had been read as Latin-1.
                    String string = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    MyLog.d(string);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext)); //访问失败
            }
        }, Request.Method.POST);
    }

}
