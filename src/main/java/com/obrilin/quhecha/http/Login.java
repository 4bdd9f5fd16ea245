/*
 * Logs a user in by account and password, then fills the local user cache from the server's reply
 * and opens the main screen. The constructor can show a progress dialog, and it sends the account
 * with an MD5 hash of the password through HttpRequest. On result "1" it stores the encoded
 * password and each profile field, starts MainActivity and finishes the calling activity; on any
 * other result it only shows a toast. No callback reaches the caller, so success shows only
 * through the screen switch and the cache.
 */
package com.obrilin.quhecha.http;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.activity.MainActivity;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyEncryption;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class Login {
    MaterialDialog materialDialog = null;

    public Login(final String account_number, final String login_pwd, final Activity activity, boolean showDialog) {

        if (showDialog) {
            materialDialog = new MaterialDialog(activity, false, true);
            materialDialog.hideKeyboard(activity.getWindow().peekDecorView());
            materialDialog.setTitle(activity.getResources().getString(R.string.login_));
            materialDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_view, null));
            materialDialog.show();
        }
        // The account is cached before the request, so the entered account is kept even when login
        // fails.
        MyCache.setAccountNumber(activity, account_number);
        Map<String, String> params = new HashMap<>();
        params.put("username", account_number);
        // Only the hash is sent; the plain password stays in this closure so it can be cached
        // after success.
        params.put("password", MyEncryption.md5(login_pwd));
        HttpRequest httpRequest = new HttpRequest(activity, MyConstants.LOGIN, params, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    String msg = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("result").equals("1")) {
                        // The password is stored first and only on success, so a rejected password
                        // never replaces the cached one.
                        MyCache.setPassword(activity, MyEncryption.encryptBASE64(login_pwd));
                        jsonObject = jsonObject.getJSONObject("data");
                        jsonObject = jsonObject.getJSONObject("login");
                        // getString throws if a key is missing. The fields already written stay
                        // written, while the remaining fields, the screen switch and finish are
                        // skipped, leaving the cache partly updated.
                        MyCache.setUserId(activity, jsonObject.getString("uid"));
                        MyCache.setUType(activity, jsonObject.getString("utype"));
                        MyCache.setUserName(activity, jsonObject.getString("username"));
                        MyCache.setNikenName(activity, jsonObject.getString("nikename"));
                        MyCache.setBirthDay(activity, jsonObject.getString("birthday"));
                        MyCache.setGender(activity, jsonObject.getString("gender"));
                        MyCache.setEmail(activity, jsonObject.getString("email"));
                        MyCache.setAddress(activity, jsonObject.getString("address"));
                        MyCache.setIntro(activity, jsonObject.getString("intro"));
                        MyCache.setMobileChk(activity, jsonObject.getString("mobile_chk"));
                        MyCache.setEmailChk(activity, jsonObject.getString("email_chk"));
                        MyCache.setImage(activity, jsonObject.getString("img"));
                        MyCache.setMobile(activity, jsonObject.getString("mobile"));
                        MyCache.setPayPwd(activity, jsonObject.getString("paypwd"));
                        MyCache.setIdcardState(activity, jsonObject.getString("idcard_state"));
                        MyCache.setIdcardFailCause(activity, jsonObject.getString("idcard_fail_cause"));
                        MyCache.setShopState(activity, jsonObject.getString("shop_state"));
                        MyCache.setShopFailCause(activity, jsonObject.getString("shop_fail_cause"));
                        // The new screen starts before this activity finishes, and the dialog is
                        // dismissed after both, below.
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    } else {
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // materialDialog is null when showDialog was false, which is why it is checked
                // here and in onFail.
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
                // A network failure reaches no caller callback: the dialog closes and the helper's
                // message, which is empty for errors that are not server errors, is shown as a
                // toast.
                MyToast.showMessage(VolleyErrorHelper.
                        getMessage(error, activity));
            }
        }, Request.Method.POST);
    }
}

/*
All:
	uid
	utype
	username
	nikename
	birthday
	gender
	email
	address
	intro
	mobile_chk
	email_chk
	img
	mobile
	paypwd
	idcard_state
	idcard_fail_cause
	shop_state
	shop_fail_cause
 */
