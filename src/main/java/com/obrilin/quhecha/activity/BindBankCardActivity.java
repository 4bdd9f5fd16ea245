/*
 * Binds a bank card: collects the bank name, card number and holder's real name, checks that none
 * is blank, and posts them with the cached user id. A loading dialog covers the request. A result
 * of "1" closes the screen, and either the server's msg or a message built from the network error
 * is shown as a toast.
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
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private ClearEditText et_bank;
    private ClearEditText et_credit_card_number;
    private ClearEditText et_your_real_name;
    private Button btn_submit;
    private Context mContext;
    private MaterialDialog materialDialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bing_bank_card);
        mContext = this;
    }

    @Override
    public void initViews() {
        et_bank = (ClearEditText) findViewById(R.id.et_bank);
        et_credit_card_number = (ClearEditText) findViewById(R.id.et_credit_card_number);
        et_your_real_name = (ClearEditText) findViewById(R.id.et_your_real_name);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Each field is trimmed, so whitespace-only input counts as empty.
                boolean hasBank = !TextUtils.isEmpty(et_bank.getText().toString().trim());
                boolean hasCardNumber = !TextUtils.isEmpty(et_credit_card_number.getText().toString().trim());
                boolean hasRealName = !TextUtils.isEmpty(et_your_real_name.getText().toString().trim());
                if (hasBank && hasCardNumber && hasRealName) {
                    submit();
                } else {
                    // Only the first empty field is reported, in screen order bank, card number,
                    // name; with all three empty, only the bank prompt appears.
                    if (TextUtils.isEmpty(et_bank.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_account_bank));
                    } else if (TextUtils.isEmpty(et_credit_card_number.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_credit_card_number));
                    } else if (TextUtils.isEmpty(et_your_real_name.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_your_real_name));
                    }
                }
                break;
            case R.id.tv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void networkState(String internet) {

    }

    /**
     * 提交绑定银行卡
     */
    private void submit() {
        materialDialog = new MaterialDialog(mContext,false,true);
        // Hides the soft keyboard and shows a modal loading dialog that both callbacks dismiss.
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        Map<String, String> map = new HashMap<String,String>();
        map.put("uid", MyCache.getUserId(mContext));
        map.put("bank", et_bank.getText().toString().trim());
        map.put("code", et_credit_card_number.getText().toString().trim());
        // Server parameter names differ from the field names: the card number goes as code, the
        // holder name as uname.
        map.put("uname", et_your_real_name.getText().toString().trim());
        new HttpRequest(mContext, MyConstants.USER_BANK, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Rebuilds the text by taking the string's ISO-8859-1 bytes and decoding them
                    // as UTF-8.
                    String fromJson = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(fromJson);
                    // Success closes the screen; msg is toasted whether or not result is "1".
                    if (jsonObject.getString("result").equals("1")) {
                        finish();
                    }
                    MyToast.showMessage(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // After the try so the dialog closes even if the response is not valid JSON.
                materialDialog.dismiss();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
		        materialDialog.dismiss();
                // Failures show a message that VolleyErrorHelper builds from the error, unlike the
                // upload screen, which only closes its dialog.
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }
}
