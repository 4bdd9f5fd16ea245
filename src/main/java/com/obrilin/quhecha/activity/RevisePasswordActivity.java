/*
 * Runs the change-password screen. Submit checks that all three fields hold at least 6 trimmed
 * characters and that the new password matches its confirmation, then posts the cached user id
 * with the old and new passwords to USER_PASS_EDIT. A loading dialog stored in materialDialog
 * covers the request and is closed by whichever callback runs. On a result of "1" the new password
 * is stored in MyCache in BASE64 form and the screen finishes.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyEncryption;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.ClearEditText;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class RevisePasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView iv_back;
    private ClearEditText et_old_password;
    private ClearEditText et_new_password;
    private ClearEditText et_new_password_copy;
    private Button btn_submit;

    private MaterialDialog materialDialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_revise_password);
        mContext = RevisePasswordActivity.this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        et_old_password = (ClearEditText) findViewById(R.id.et_old_password);
        et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
        et_new_password_copy = (ClearEditText) findViewById(R.id.et_new_password_copy);
    }

    @Override
    public void initData() {

    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.btn_submit:
            // The combined test only decides whether to stop; the else-if chain then names the
            // first short field, checking old, new and confirmation in that order. Example: old
            // "abcdef" with new "abc" shows no_new_password, and no request is sent.
            if (et_old_password.getText().toString().trim().length() < 6 || et_new_password.getText().toString().trim().length() < 6 || et_new_password_copy.getText().toString().trim().length() < 6) {
                if (et_old_password.getText().toString().trim().length() < 6) {
                    MyToast.showMessage(getResources().getString(R.string.no_old_password));
                } else if (et_new_password.getText().toString().trim().length() < 6) {
                    MyToast.showMessage(getResources().getString(R.string.no_new_password));
                } else if (et_new_password_copy.getText().toString().trim().length() < 6) {
                    MyToast.showMessage(getResources().getString(R.string.no_new_password_copy));
                }
                return;
            }
            // Equality is checked only after all lengths pass, so a short confirmation shows its
            // length message rather than the mismatch message.
            if (!et_new_password.getText().toString().trim().equals(et_new_password_copy.getText().toString().trim())) {
                MyToast.showMessage(getResources().getString(R.string.passwords_are_not_consistent));
                return;
            }
            // Both values are trimmed here, so leading or trailing spaces never reach the server.
            submit(et_old_password.getText().toString().trim(), et_new_password.getText().toString().trim());
            break;
        default:
            break;
        }
    }

    /**
     * newPassword is final because the success callback uses it to update the cached password.
     */
    private void submit(String oldPassword, final String newPassword) {
        materialDialog = new MaterialDialog(mContext, false, false);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();

        Map<String, String> map = new HashMap<String, String>();
        // The user id is read from MyCache, where RegisterActivity stores it after sign-up; both
        // passwords are sent as given, not hashed.
        map.put("uid", MyCache.getUserId(mContext));
        map.put("old_password", oldPassword);
        map.put("new_password", newPassword);
        new HttpRequest(mContext, MyConstants.USER_PASS_EDIT, map, new HttpRequest.Success() {

            @Override
            public void onSuccess(String response) {
                try {
                    // The same ISO-8859-1 to UTF-8 re-decoding as the other requests, so UTF-8
                    // text in msg displays correctly.
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jo = new JSONObject(response);
                    // Only result "1" updates the cached password and closes the screen; in every
                    // parsed case the server's msg is shown, even after finish has been called.
                    if (jo.getString("result").equals("1")) {
                        MyCache.setPassword(mContext, MyEncryption.encryptBASE64(newPassword));
                        finish();
                    }
                    MyToast.showMessage(jo.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached after either catch too, so the dialog closes even when the body is not
                // valid JSON.
                materialDialog.dismiss();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);
    }
}
