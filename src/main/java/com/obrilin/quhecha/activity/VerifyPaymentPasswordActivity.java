/*
 * Checks the payment password before letting the user change a bound phone or email. A password of
 * at least 6 trimmed characters is MD5-hashed through MyEncryption and posted with key
 * "check_paypwd" and the cached user id. On result "1" it opens UpdataMobileActivity with "title"
 * copied from the "ingress" extra, then closes itself. The server's msg is toasted for every
 * response that parses.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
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

/**
 * 验证支付密码
 */
public class VerifyPaymentPasswordActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Button btn_submit;
	private ClearEditText et_password;
	private ImageView iv_back;
	private MaterialDialog materialDialog;
	private String ingress;
	private Intent intent;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_verify_payment_password);
		mContext = this;
	}

	@Override
	public void initViews() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The success path needs a non-null ingress. "mobile" or "e_mail" opens the bind screen;
		// any other value only closes this screen.
		ingress = getIntent().getStringExtra("ingress");
	}

	@Override
	public void networkState(String internet) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Length is measured after trimming, so "12345 " counts as 5 characters and is
			// rejected.
			if (et_password.getText().toString().trim().length() >= 6) {
				submit(et_password.getText().toString().trim());
			} else {
				MyToast.showMessage(getResources().getString(R.string.input_password_six));
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void submit(String password) {
		materialDialog = new MaterialDialog(mContext, false, false);
		materialDialog.hideKeyboard(getWindow().peekDecorView());
		materialDialog.setTitle(getResources().getString(R.string.loading));
		materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
		materialDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", MyCache.getUserId(mContext));
		map.put("key", "check_paypwd");
		// Only the MD5 hash of the password is sent, under the field name old_paypwd.
		map.put("old_paypwd", MyEncryption.md5(password));
		new HttpRequest(mContext, MyConstants.USER_PAYPWD, map, new HttpRequest.Success() {
			public void onSuccess(String response) {
				try {
					// Re-decodes the ISO-8859-1 bytes as UTF-8 so non-Latin text in msg reads
					// correctly.
					response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("result").equals("1")) {
						if (ingress.equals("mobile")) {
							intent = new Intent(mContext, UpdataMobileActivity.class);
							intent.putExtra("title", "mobile");
							startActivity(intent);
						} else if (ingress.equals("e_mail")) {
							intent = new Intent(mContext, UpdataMobileActivity.class);
							intent.putExtra("title", "e_mail");
							startActivity(intent);
						}
						// Finishing after starting the bind screen means going back from it skips
						// this password step.
						finish();
					}
					MyToast.showMessage(jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// This sits after the try rather than in a finally, but both checked exceptions
				// are caught, so the dialog still closes after a parse error.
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
