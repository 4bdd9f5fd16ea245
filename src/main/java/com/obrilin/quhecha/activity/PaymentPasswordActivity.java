/*
 * Sets or changes the user's payment password. initData hides the old-password field when the
 * cached flag is "0". On submit, both new entries must be at least six characters after trimming
 * and must match. submit then shows a loading dialog and posts MD5 hashes, including the old
 * password only when the flag is not "0". On result "1" the cached flag becomes "1" and the screen
 * closes, and the server's msg is shown for any parsed reply.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

/**
 * 支付密码设置
 */
public class PaymentPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout ll_past_password;//原来的支付密码
    private ClearEditText et_past_password, et_new_password, et_new_password_copy;//原来、新的、确认新的
    private Button btn_submit;
    private ImageView iv_back;
    private MaterialDialog materialDialog;//进度弹出框

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_payment_password);
        mContext = this;
    }

    @Override
    public void initViews() {
        ll_past_password = (LinearLayout) findViewById(R.id.ll_past_password);
        et_past_password = (ClearEditText) findViewById(R.id.et_past_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
        et_new_password_copy = (ClearEditText) findViewById(R.id.et_new_password_copy);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A cached flag of "0" hides the old-password field; submit checks the same flag to decide
        // whether to send the old password.
        if (MyCache.getPayPwd(mContext).equals("0")) {
            ll_past_password.setVisibility(View.GONE);
        } else {
            ll_past_password.setVisibility(View.VISIBLE);
        }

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
                // Both fields are trimmed before checking, so "12345 " counts as five characters
                // and is rejected.
                if (et_new_password.getText().toString().trim().length() >= 6 && et_new_password_copy.getText().toString().trim().length() >= 6) {
                    if (et_new_password.getText().toString().trim().equals(et_new_password_copy.getText().toString().trim())) {
                        submit(et_new_password.getText().toString().trim());
                    } else {
                        MyToast.showMessage(getResources().getString(R.string.passwords_are_not_consistent));
                    }
                } else {
                    // Only the first short field is reported: if the new password is short, the
                    // confirmation's length is not mentioned.
                    if (et_new_password.getText().toString().trim().length() < 6) {
                        MyToast.showMessage(getResources().getString(R.string.input_password_six));
                    } else if (et_new_password_copy.getText().toString().trim().length() < 6) {
                        MyToast.showMessage(getResources().getString(R.string.no_new_password_copy));
                    }
                    //输入的是<6或者未输入字符
                }
                break;
        }
    }

    /**
     * password is the trimmed new password, already checked against its confirmation by onClick.
     */
    private void submit(String password) {
        //密码输入正确,弹出转圈圈
        materialDialog = new MaterialDialog(mContext, false,
                false);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        //显示加载中界面
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.dialog_view, null));
        materialDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("uid", MyCache.getUserId(mContext));
        map.put("key", "paypwd");
        // Matches the visibility rule in initData: the old password is hashed and sent only when
        // the field was shown.
        if (!MyCache.getPayPwd(mContext).equals("0")) {
            map.put("old_paypwd", MyEncryption.md5(et_past_password.getText().toString().trim()));
        }
        // Only the MD5 hash of the new password goes into the request, never the typed text.
        map.put("new_paypwd", MyEncryption.md5(password));
        new HttpRequest(mContext, MyConstants.USER_PAYPWD, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    String string = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getString("result").equals("1")) {
                        // With the flag at "1", reopening this screen shows the old-password field
                        // and submit sends the old password.
                        MyCache.setPayPwd(mContext, "1");//修改了支付密码的设置值
                        finish();
                    }
                    // Shown for both success and failure results, after finish() has been called
                    // in the success case.
                    MyToast.showMessage(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the dialog closes even if decoding or parsing throws.
                materialDialog.dismiss();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // A network failure only closes the dialog and shows the error, so the user stays
                // on the form and can retry.
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }
}
