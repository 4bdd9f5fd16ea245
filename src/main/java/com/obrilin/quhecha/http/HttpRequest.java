/*
 * Wraps Volley so that a caller can send a form-encoded POST and get back either the raw body
 * string or the VolleyError through two small callbacks. Constructing an instance sends the
 * request immediately on one shared queue. The instance holds nothing afterwards.
 */
package com.obrilin.quhecha.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HttpRequest {
    public interface Success {
        public void onSuccess(String msg);
    }

    public interface Fail {
        public void onFail(VolleyError error);
    }

    private static RequestQueue mQueue;

    /** The app's one request queue, started on first use and kept for the process. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (mQueue == null) {
            // The queue is built from the application context so that it does not keep alive
            // whichever activity made the first request.
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mQueue;
    }

    public HttpRequest(Context context, String url, final Map<String, String> map, final Success success, final Fail fail, int method) {
        // The request is sent as POST, and its callbacks only forward to whichever of success or
        // fail is non-null.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (success != null) {
                            success.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (fail != null) {
                    fail.onFail(error);
                }
            }

        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body and form-encodes the returned map,
                // which is the caller's own map object.
                return map;
            }
        };
        getRequestQueue(context).add(stringRequest);
    }

    public HttpRequest() {
    }

}
