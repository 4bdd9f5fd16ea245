package com.obrilin.quhecha.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
    /**
     * Returns a message for the error: the error's own message for server
     * errors, an empty string otherwise.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "";
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return "";
        }
        return "";
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error by returning the error's own message.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        String result = null;
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            switch (response.statusCode) {
                case 401:
                    result = error.getMessage();
                    break;
                case 403:
                    result = error.getMessage();
                    break;
                case 422:
                    result = error.getMessage();
                    break;
                default:
                    result = error.getMessage();
            }
        } else {
            result = error.getMessage();
        }

        return result;
    }
}
