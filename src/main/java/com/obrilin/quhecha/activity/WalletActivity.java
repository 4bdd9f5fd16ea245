/*
 * Shows the user's wallet: balance, masked Alipay and bank account, payment password status and
 * income and expenditure counts, and opens the screens for recharge, withdrawal, binding, password
 * and records. The payment password status comes from the local cache in initData, while
 * everything else is fetched from the server by getData on every onResume, so the figures refresh
 * each time the user comes back from one of the opened screens. The raw account strings kept from
 * the last successful fetch are handed to the withdrawal screen as extras.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in setContentView and then used as the context for cache reads, intents and requests, so
	 * it is only usable after that call.
	 */
	private Context mContext;

	private Intent intent;
	private ImageView iv_back;
	private TextView tv_payment_password_status,tv_amount_of_money, tv_is_unionpay, tv_alipay, tv_revenue,
			tv_pay;
	private Button btn_withdraw_cash, btn_recharge;
	private RelativeLayout rl_payment_password, rl_alipay_binding, rl_unionpay_binding,rl_income_record,rl_expenditure_record;
	
	/**
	 * Unmasked account strings from the last successful fetch; each stays null until the server
	 * returns a value other than "0", and both are passed on to WithdrawCashActivity.
	 */
	private String alipay,unionpay;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_wallet);
		mContext = this;
	}

	@Override
	public void initViews() {
		tv_payment_password_status = (TextView) findViewById(R.id.tv_payment_password_status);
		rl_payment_password = (RelativeLayout) findViewById(R.id.rl_payment_password);
		rl_payment_password.setOnClickListener(this);
		tv_amount_of_money = (TextView) findViewById(R.id.tv_amount_of_money);
		btn_withdraw_cash = (Button) findViewById(R.id.btn_withdraw_cash);
		btn_withdraw_cash.setOnClickListener(this);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		tv_is_unionpay = (TextView) findViewById(R.id.tv_is_unionpay);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_revenue = (TextView) findViewById(R.id.tv_revenue);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		rl_alipay_binding = (RelativeLayout) findViewById(R.id.rl_alipay_binding);
		rl_alipay_binding.setOnClickListener(this);
		rl_unionpay_binding = (RelativeLayout) findViewById(R.id.rl_unionpay_binding);
		rl_unionpay_binding.setOnClickListener(this);
		rl_income_record = (RelativeLayout) findViewById(R.id.rl_income_record);
		rl_income_record.setOnClickListener(this);
		rl_expenditure_record = (RelativeLayout) findViewById(R.id.rl_expenditure_record);
		rl_expenditure_record.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The cached flag "1" means a payment password exists; any other value shows the not-set
		// text.
		if (MyCache.getPayPwd(mContext).equals("1")) {
			tv_payment_password_status.setText(getResources().getString(R.string.already_set));
		} else {
			tv_payment_password_status.setText(getResources().getString(R.string.not_set));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than once at creation refreshes the balance and bindings whenever
		// the recharge, withdrawal or binding screens close.
		getData();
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
		case R.id.btn_recharge:
			startActivity(new Intent(mContext,RechargeActivity.class));
			break;
		case R.id.btn_withdraw_cash:
			// Either extra may be null when nothing is bound; the withdrawal screen checks for
			// that with TextUtils.isEmpty.
			intent = new Intent(mContext,WithdrawCashActivity.class);
			intent.putExtra("alipay", alipay);
			intent.putExtra("unionpay", unionpay);
			startActivity(intent);
			break;
		case R.id.rl_alipay_binding:
			startActivity(new Intent(mContext,AlipayBoundActivity.class));
			break;
		case R.id.rl_unionpay_binding:
			startActivity(new Intent(mContext,BindBankCardActivity.class));
			break;
		case R.id.rl_payment_password:
			intent = new Intent(mContext,PaymentPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_income_record:
			intent = new Intent(mContext,RecordActivity.class);
			// RecordActivity gets "1" for the income list and "-1" for the expenditure list under
			// the same "money" key.
			intent.putExtra("money", "1");
			startActivity(intent);
			break;
		case R.id.rl_expenditure_record:
			intent = new Intent(mContext,RecordActivity.class);
			intent.putExtra("money", "-1");
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 
	 * 说明：个人余额、支付宝等信息
	 */
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		// Only the cached user id is sent; the reply holds data.account with balance, alipay,
		// bank, shouru and zhichu.
		map.put("uid", MyCache.getUserId(mContext));
		new HttpRequest(mContext, MyConstants.USER_ACCOUNT, map, new HttpRequest.Success() {
			@Override
			public void onSuccess(String result) {
				try {
					// Turns each char back into one byte and decodes those bytes as UTF-8, which
					// gives readable text only if the body was decoded one byte per char before
					// reaching here.
					result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
					JSONObject jsonObject = new JSONObject(result);
					// Any result other than "1" shows the server's msg and leaves the previous
					// figures on screen.
					if (jsonObject.getString("result").equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject account = data.getJSONObject("account");
						tv_amount_of_money.setText(account.getString("balance"));
						// A value of "0" means not bound: the label keeps its earlier text and the
						// alipay field is not overwritten.
						if (!account.getString("alipay").equals("0")) {
							// Longer than 8 chars keeps the first 3 and last 4, e.g. "abcdefghijk"
							// (11 chars) becomes "abc***hijk"; 8 chars or fewer is shown in full.
							if (account.getString("alipay").length() > 8) {
								String prefix = account.getString("alipay").substring(0, 3);
								String suffix = account.getString("alipay").substring(
										account.getString("alipay").length() - 4, account.getString("alipay").length());
								tv_alipay.setText(prefix + "***" + suffix);
							} else {
								tv_alipay.setText(account.getString("alipay"));
							}
							alipay = account.getString("alipay");
						}
						if (!account.getString("bank").equals("0")) {
							// Same masking as Alipay but keeping the first 4, e.g.
							// "1234567890123456" becomes "1234***3456".
							if (account.getString("bank").length() > 8) {
								String prefix = account.getString("bank").substring(0, 4);
								String suffix = account.getString("bank").substring(
										account.getString("bank").length() - 4, account.getString("bank").length());
								tv_is_unionpay.setText(prefix + "***" + suffix);
							} else {
								tv_is_unionpay.setText(account.getString("bank"));
							}
							unionpay = account.getString("bank");
						}
						// The counts are appended in parentheses to the record labels, e.g. the
						// income label followed by "(3)".
						tv_revenue.setText(getResources().getString(R.string.income_record) +"(" + account.getString("shouru") + ")");
						tv_pay.setText(getResources().getString(R.string.expenditure_record) +"(" + account.getString("zhichu") + ")");
					} else {
						MyToast.showMessage(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// A missing key or malformed body is only logged, so the screen keeps whatever
					// it showed before.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}, new HttpRequest.Fail() {

			@Override
			public void onFail(VolleyError error) {
				// Network or server errors are turned into a readable message by VolleyErrorHelper
				// and toasted.
				MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
			}
		}, Request.Method.POST);
	}
	
}
