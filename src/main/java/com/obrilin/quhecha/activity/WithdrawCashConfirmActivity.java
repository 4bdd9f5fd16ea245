/*
 * Collects a withdrawal amount and payment password and posts them with the user id and the
 * account type chosen on the previous screen. initData stores the "title" extra, the OK button
 * runs a local password length check, and withdrawCash sends the request and toasts the server's
 * msg.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 提现确认
 */
public class WithdrawCashConfirmActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_back;
	private ClearEditText et_money, et_password;
	private Button btn_ok;
	
	private Context mContext;
	
	/**
	 * Account type from the previous screen, "alipay" or "bank"; sent as the "account" parameter.
	 */
	private String title;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_withdraw_cash_confirm);
		mContext = this;
	}

	@Override
	public void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		et_money = (ClearEditText) findViewById(R.id.et_money);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void networkState(String internet) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_ok:
			// The trimmed password must be at least 6 chars, e.g. "12345" shows the hint and sends
			// nothing; the amount is not checked here.
			if (et_password.getText().toString().trim().length() >= 6) {
				withdrawCash();
			} else {
				MyToast.showMessage(getResources().getString(R.string.input_password_six));
			}
		}
	}
	
	/**
	 * 
	 * 说明：提现
	 */
	private void withdrawCash() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", MyCache.getUserId(mContext));
		map.put("account", title);
		// Both fields are trimmed and sent as typed text.
		map.put("money", et_money.getText().toString().trim());
		map.put("paypwd", et_password.getText().toString().trim());
		new HttpRequest(mContext, MyConstants.USER_WITHDRAW, map, new HttpRequest.Success() {
			@Override
			public void onSuccess(String result) {
				try {
					// Re-decodes the body as UTF-8 in the same way as the wallet screen.
					result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("result").equals("1")) {
					}
					// The msg is shown for both success and failure, and the screen stays open
					// either way.
					MyToast.showMessage(jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}, new HttpRequest.Fail() {

			@Override
			public void onFail(VolleyError error) {
				// Transport errors are shown through VolleyErrorHelper; nothing is retried.
				MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));

			}
		}, Request.Method.POST);
	}

}
