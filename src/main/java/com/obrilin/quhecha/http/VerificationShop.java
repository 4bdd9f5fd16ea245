/*
 * Asks the server for the current user's account type, real-name state and shop verification state
 * while a blocking progress dialog is shown. The constructor posts the cached user id through
 * HttpRequest. On result "1" the three values from data.userShopCheck go to Success, and a network
 * error goes to Fail. Nothing is cached here, and the dialog is dismissed on every outcome.
 */
package com.obrilin.quhecha.http;

import android.app.Activity;
import android.view.LayoutInflater;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class VerificationShop {
    MaterialDialog materialDialog = null;

    public interface Success {
        public void onSuccess(String utype, String idcard_state, String shop_state);
    }

    public interface Fail {
        public void onFail(VolleyError error);
    }

    public VerificationShop(final Activity activity, final Success success, final Fail fail) {
        materialDialog = new MaterialDialog(activity, false, true);
        materialDialog.hideKeyboard(activity.getWindow().peekDecorView());
        materialDialog.setTitle("检查店铺认证状态中");
        materialDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("uid", MyCache.getUserId(activity));
        HttpRequest httpRequest = new HttpRequest(activity, MyConstants.USER_SHOP_CHECK, params, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Turns the body back into its original bytes, on the assumption that Volley
                    // decoded it as ISO-8859-1, and decodes them as UTF-8.
                    String msg = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("result").equals("1")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        jsonObject = jsonObject.getJSONObject("userShopCheck");
                        if (success != null) {
                            // All three getString calls are evaluated before the call, so if any
                            // one key is missing it throws and Success is not called at all.
                            success.onSuccess(jsonObject.getString("utype"), jsonObject.getString("idcard_state"), jsonObject.getString("shop_state"));
                        }
                    } else {
                        // A refusal from the server shows its msg but reaches neither Success nor
                        // Fail, so callers learn of it only through the toast.
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This sits after the try, so the dialog also closes when the JSON cannot be
                // parsed.
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                // Fail runs before the dialog is dismissed and before the toast appears.
                if (fail != null) {
                    fail.onFail(error);
                }
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
                MyToast.showMessage(VolleyErrorHelper.
                        getMessage(error, activity));
            }
        }, Request.Method.POST);
    }
}
