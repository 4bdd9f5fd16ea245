/*
 * Lets the user bind a new phone number or email address; the "title" intent extra ("mobile" or
 * "e_mail") picks the labels, the code-request endpoint and the bind endpoint. Pressing the send
 * button opens a confirmation dialog. Confirming stores the current time in seconds in MyCache,
 * starts a 60-second countdown on the handler and posts the code request. initData reads those
 * stored times, so reopening the screen within 60 seconds resumes the countdown with the button
 * disabled. Submitting posts the account and code with the cached user id; on result "1" it caches
 * the new value and closes the screen.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyTimeUtils;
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
 * 手机绑定修改
 */
public class UpdataMobileActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ClearEditText et_account_number;
	private Button btn_send_verification_code;
	private Button btn_submit;
	private ImageView iv_back;
	private ClearEditText et_verification_code;
	private TextView tv_title;
	private MaterialDialog materialDialog;
	private TextView tv_title_hint;
	private String title;

	@Override
	public void setContentView() {
		setContentView(R.layout.acticity_updata_mobile);
		mContext = this;
	}

	@Override
	public void initViews() {
		et_account_number = (ClearEditText) findViewById(R.id.et_account_number);
		btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
		btn_send_verification_code.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_verification_code = (ClearEditText) findViewById(R.id.et_verification_code);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_hint = (TextView) findViewById(R.id.tv_title_hint);
	}

	@Override
	protected void onDestroy() {
		// Stops the pending countdown tick so the runnable does not update the button after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void initData() {
		title = getIntent().getStringExtra("title");
		// title must be non-null, or equals throws here. Any value other than the two handled ones
		// leaves the title, hint and countdown untouched.
		if (title.equals("mobile")) {
			tv_title.setText("手机绑定");
			tv_title_hint.setText("手机号");
			et_account_number.setHint(getResources().getString(R.string.enter_phone_number));

			// Both sides are in seconds. Example: code sent at 1000 s and now 1042 s gives 42
			// elapsed, which is under 60, so seconds becomes 18 and the first tick shows 17.
			if (MyTimeUtils.getTime() / 1000 - MyCache.getMobilePasswordSecond(mContext) < 60) {
				seconds = 60 - (MyTimeUtils.getTime() / 1000 - MyCache.getMobilePasswordSecond(mContext));
				btn_send_verification_code.setClickable(false);
				handler.postDelayed(runnable, 1000);
			}

		} else if (title.equals("e_mail")) {
			tv_title.setText("邮箱绑定");
			tv_title_hint.setText("邮箱号");
			et_account_number.setHint("请输入邮箱号");
			// Email keeps its own send timestamp, so the phone and email countdowns run
			// independently of each other.
			if (MyTimeUtils.getTime() / 1000 - MyCache.getEMailPasswordSecond(mContext) < 60) {
				seconds = 60 - (MyTimeUtils.getTime() / 1000 - MyCache.getEMailPasswordSecond(mContext));
				btn_send_verification_code.setClickable(false);
				handler.postDelayed(runnable, 1000);
			}
		}
	}

	/**
	 * 发送手机验证码
	 */
	private void sendMobileSMS() {
		// The dialog is kept in the field so the callbacks can dismiss it; a later request
		// overwrites the reference.
		materialDialog = new MaterialDialog(mContext, false, false);
		materialDialog.hideKeyboard(getWindow().peekDecorView());
		materialDialog.setTitle(getResources().getString(R.string.loading));
		materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
		materialDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "bind");
		map.put("mobile", et_account_number.getText().toString().trim());
		new HttpRequest(mContext, MyConstants.SEND_MOBILE_CODE, map, new HttpRequest.Success() {
			public void onSuccess(String response) {
				try {
					// Re-reads the string's ISO-8859-1 bytes as UTF-8. This turns a body that was
					// decoded as Latin-1 back into its real UTF-8 text, such as a Chinese msg.
					response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					JSONObject jsonObject = new JSONObject(response);
					MyLog.d(response);
					if (jsonObject.getString("result").equals("1")) {

					}
					// The server's msg is shown whatever the result is. A JSON error skips the
					// toast, but the finally block still closes the dialog.
					MyToast.showMessage(jsonObject.getString("msg"));

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} finally {
					materialDialog.dismiss();
				}
			}
		}, new HttpRequest.Fail() {

			@Override
			public void onFail(VolleyError error) {
				// Network and server errors also close the dialog and show the text built by
				// VolleyErrorHelper.
				materialDialog.dismiss();
				MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
			}
		}, Request.Method.POST);
	}

	/**
	 * 邮箱
	 */
	private void sendEMailSMS() {
		// Same flow as sendMobileSMS, but it posts key "bind_email" and the email field to
		// SEND_EMAIL_CODE.
		materialDialog = new MaterialDialog(mContext, false, false);
		materialDialog.hideKeyboard(getWindow().peekDecorView());
		materialDialog.setTitle(getResources().getString(R.string.loading));
		materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
		materialDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "bind_email");
		map.put("email", et_account_number.getText().toString().trim());
		new HttpRequest(mContext, MyConstants.SEND_EMAIL_CODE, map, new HttpRequest.Success() {
			public void onSuccess(String response) {
				try {
					response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					JSONObject jsonObject = new JSONObject(response);
					MyLog.d(response);
					if (jsonObject.getString("result").equals("1")) {

					}
					MyToast.showMessage(jsonObject.getString("msg"));

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} finally {
					materialDialog.dismiss();
				}
			}
		}, new HttpRequest.Fail() {

			@Override
			public void onFail(VolleyError error) {
				materialDialog.dismiss();
				MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
			}
		}, Request.Method.POST);
	}

	@Override
	public void networkState(String internet) {

	}

	/**
	 * 提示认证通知
	 */
	private void showNoteHint() {
		// Confirmation dialog whose message is the hint text followed by the entered account, so
		// the user can check where the code goes.
		final MaterialDialog mBuilder = new MaterialDialog(mContext, true, true);
		mBuilder.hideKeyboard(getWindow().peekDecorView());
		mBuilder.setTitle(getResources().getString(R.string.get_auth_code));
		mBuilder.setMessage(getResources().getString(R.string.retrieve_password_hint)
				+ et_account_number.getText().toString().trim());
		mBuilder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled and the countdown started before the request is sent,
				// whether or not it later succeeds. The stored send time lets initData resume the
				// countdown on a later visit.
				btn_send_verification_code.setClickable(false);
				// The runnable decrements before drawing, so starting at 60 shows 59 on the first
				// tick, one second later.
				seconds = 60;
				handler.postDelayed(runnable, 1000);
				if (title.equals("mobile")) {
					MyCache.setMobilePasswordSecond(mContext, MyTimeUtils.getTime() / 1000);
					sendMobileSMS();
				} else if (title.equals("e_mail")) {
					MyCache.setEMailPasswordSecond(mContext, MyTimeUtils.getTime() / 1000);
					sendEMailSMS();
				}
				mBuilder.dismiss();
			}
		});
		mBuilder.setNegativeButton(getResources().getString(R.string.call_off), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuilder.dismiss();
			}
		});
		mBuilder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send_verification_code:
			// Only an empty value after trimming is rejected; the account format is not checked
			// here.
			if (!TextUtils.isEmpty(et_account_number.getText().toString().trim())) {

				showNoteHint();
			} else {
				// Any title other than "mobile", including "e_mail", gets the email prompt.
				MyToast.showMessage(title.equals("mobile") ? getResources().getString(R.string.input_account) : "请输入邮箱");
			}
			break;
		case R.id.btn_submit:
			// Both fields must be non-empty after trimming. Otherwise the first empty one, checked
			// account before code, gets a toast.
			if (!TextUtils.isEmpty(et_account_number.getText().toString().trim())
					&& !TextUtils.isEmpty(et_verification_code.getText().toString().trim())) {
				if (title.equals("mobile")) {
					updataMobile();
				} else if (title.equals("e_mail")) {
					updataEMail();
				}
			}

			else if (TextUtils.isEmpty(et_account_number.getText().toString().trim())) {
				MyToast.showMessage(title.equals("mobile") ? getResources().getString(R.string.input_account) : "请输入邮箱");
			} else if (TextUtils.isEmpty(et_verification_code.getText().toString().trim())) {
				MyToast.showMessage(getResources().getString(R.string.input_verification_code));
			}

			break;
		}
	}

	/**
	 * Remaining countdown seconds, shared by initData, the confirm handler and the runnable.
	 */
	private long seconds = 60;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * runnable runs on that thread and can touch the views.
	 */
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		// 每秒刷新一次倒计时，结束后恢复按钮
		public void run() {
			seconds--;
			btn_send_verification_code.setText(getResources().getString(R.string.recover)
					+ getResources().getString(R.string.bracket_just) + seconds
					+ getResources().getString(R.string.bracket_lose));
			// The next tick is posted before the end check, so removeCallbacks below is needed to
			// cancel it. Example: at 1 the tick shows 0, posts again, then removes that post and
			// restores the button text and click state.
			handler.postDelayed(this, 1000);
			if (seconds <= 0) {
				btn_send_verification_code.setText(getResources().getString(R.string.retrieve_password));
				btn_send_verification_code.setClickable(true);
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * 修改手机号
	 */
	private void updataMobile() {
		// The entered account is cached before the request is sent, so it is stored whatever the
		// server answers.
		MyCache.setAccountNumber(mContext, et_account_number.getText().toString().trim());
		materialDialog = new MaterialDialog(mContext, false, false);
		materialDialog.hideKeyboard(getWindow().peekDecorView());
		materialDialog.setTitle(getResources().getString(R.string.loading));
		materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
		materialDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The bind request carries the cached user id, the code as "mcode" and the new number as
		// "mobile".
		map.put("uid", MyCache.getUserId(mContext));
		map.put("mcode", et_verification_code.getText().toString().trim());
		map.put("mobile", et_account_number.getText().toString().trim());
		new HttpRequest(mContext, MyConstants.USER_BIND_MOBILE, map, new HttpRequest.Success() {
			public void onSuccess(String response) {
				try {
					response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					MyLog.d(response);
					JSONObject jsonObject = new JSONObject(response);
					// Only result "1" updates the cached mobile and closes the screen. The msg
					// toast is still shown afterwards in every parsed case.
					if (jsonObject.getString("result").equals("1")) {
						MyCache.setMobile(mContext, et_account_number.getText().toString().trim());
						finish();
					}
					MyToast.showMessage(jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} finally {
					materialDialog.dismiss();
				}
			}
		}, new HttpRequest.Fail() {

			@Override
			public void onFail(VolleyError error) {
				materialDialog.dismiss();
				MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
			}
		}, Request.Method.POST);
	}

	/**
	 * 修改邮箱
	 */
	private void updataEMail() {
		// Mirrors updataMobile, but sends "ecode" and "email" to USER_BIND_EMAIL and caches the
		// email on success.
		MyCache.setAccountNumber(mContext, et_account_number.getText().toString().trim());
		materialDialog = new MaterialDialog(mContext, false, false);
		materialDialog.hideKeyboard(getWindow().peekDecorView());
		materialDialog.setTitle(getResources().getString(R.string.loading));
		materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
		materialDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", MyCache.getUserId(mContext));
		map.put("ecode", et_verification_code.getText().toString().trim());
		map.put("email", et_account_number.getText().toString().trim());
		new HttpRequest(mContext, MyConstants.USER_BIND_EMAIL, map, new HttpRequest.Success() {
			public void onSuccess(String response) {
				try {
					response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
					MyLog.d(response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("result").equals("1")) {
						MyCache.setEmail(mContext, et_account_number.getText().toString().trim());
						finish();
					}
					MyToast.showMessage(jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} finally {
					materialDialog.dismiss();
				}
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
