/*
 * Binds an Alipay account to the current user. A tap on submit checks that both the real name and
 * the account are non-blank after trimming. If so, it posts them with the cached user id to
 * MyConstants.USER_ALIPAY through HttpRequest. A loading dialog stays up while the request runs
 * and is dismissed in both the success and the failure callback. A reply whose "result" is "1"
 * closes the screen, and the server's "msg" is toasted either way.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.ClearEditText;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 支付宝账号绑定
 */

public class AlipayBoundActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText et_alipay_account, et_your_real_name;
    private Button btn_submit;
    private TextView tv_back;
    private Context mContext;
    /**
     * Rebuilt on each submit, so it always refers to the dialog of the latest request; both
     * callbacks dismiss whatever this holds.
     */
    private MaterialDialog materialDialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_alipay_bound);
        mContext = this;
    }

    @Override
    public void initViews() {
        et_alipay_account = (ClearEditText) findViewById(R.id.et_alipay_account);
        et_your_real_name = (ClearEditText) findViewById(R.id.et_your_real_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Both fields are trimmed before the check, so input made only of spaces counts as
                // empty and is never sent.
                if (!TextUtils.isEmpty(et_your_real_name.getText().toString().trim()) && !TextUtils.isEmpty(et_alipay_account.getText().toString().trim())) {
                    submit();
                } else {
                    // The name is checked before the account, so when both are empty only the
                    // real-name prompt is shown; the user sees the account prompt after filling in
                    // the name.
                    if (TextUtils.isEmpty(et_your_real_name.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_your_real_name));
                    } else if (TextUtils.isEmpty(et_alipay_account.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_alipay_account));
                    }
                }
                break;
        }
    }

    private void submit() {
        materialDialog = new MaterialDialog(mContext, false, true);
        // Hides the soft keyboard still open from typing into the fields, so it does not cover the
        // loading dialog.
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        // The user id comes from MyCache rather than from this screen, so the binding applies to
        // whichever account is cached as logged in.
        map.put("uid", MyCache.getUserId(mContext));
        // The same trimmed values that passed the emptiness check are sent, so no leading or
        // trailing spaces reach the server.
        map.put("uname", et_your_real_name.getText().toString().trim());
        map.put("alipay", et_alipay_account.getText().toString().trim());
        new HttpRequest(mContext, MyConstants.USER_ALIPAY, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Takes each character of the response as one ISO-8859-1 byte and decodes
                    // those bytes as UTF-8. This undoes a Latin-1 decoding of a UTF-8 body, so
                    // Chinese text in "msg" displays correctly.
                    String result = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject object = new JSONObject(result);
                    // Only "1" counts as success; any other value leaves the screen open so the
                    // user can correct the input. A missing "result" or "msg" key throws
                    // JSONException, which is caught below.
                    if (object.getString("result").equals("1")) {
                        finish();
                    }
                    // Shown on both success and failure, so the server's message is always what
                    // the user reads.
                    MyToast.showMessage(object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog is still dismissed when decoding or
                // JSON parsing fails.
                materialDialog.dismiss();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // Dismissed before the toast, so the error text is not shown under a still-open
                // loading dialog.
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }
}
