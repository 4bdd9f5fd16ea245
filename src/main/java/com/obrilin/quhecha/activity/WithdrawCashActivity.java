/*
 * Lets the user choose between the Alipay and bank channels for a withdrawal. initData masks the
 * raw account strings passed by the wallet screen, and a tap on either row opens
 * WithdrawCashConfirmActivity with "alipay" or "bank" under the "title" extra, which that screen
 * sends as the account type.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;

/**
 * 提现
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_back, tv_alipay, tv_is_unionpay;
	private RelativeLayout rl_alipay, rl_unionpay;
	
	private Context mContext;
	private Intent intent;
	
	private String alipay;
	private String unionpay;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_withdraw_cash);
		mContext = this;
	}

	@Override
	public void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_is_unionpay = (TextView) findViewById(R.id.tv_is_unionpay);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		rl_unionpay = (RelativeLayout) findViewById(R.id.rl_unionpay);
		rl_unionpay.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Either extra is null when the wallet had no bound account or had not finished a fetch
		// yet.
		alipay = getIntent().getStringExtra("alipay");
		unionpay = getIntent().getStringExtra("unionpay");
		// A null or empty value leaves the label with its layout text.
		if (!TextUtils.isEmpty(alipay)) {
			// Same masking as the wallet: over 8 chars keeps 3 leading and 4 trailing chars, e.g.
			// "abcdefghij" becomes "abc***ghij".
			if (alipay.length() > 8) {
				String prefix = alipay.substring(0, 3);
				String suffix = alipay.substring(alipay.length() - 4, alipay.length());
				tv_alipay.setText(prefix + "***" + suffix);
			} else {
				tv_alipay.setText(alipay);
			}
		}
		if (!TextUtils.isEmpty(unionpay)) {
			// Bank numbers keep 4 leading chars instead, e.g. "1234567890" becomes "1234***7890".
			if (unionpay.length() > 8) {
				String prefix = unionpay.substring(0, 4);
				String suffix = unionpay.substring(unionpay.length() - 4, unionpay.length());
				tv_is_unionpay.setText(prefix + "***" + suffix);
			} else {
				tv_is_unionpay.setText(unionpay);
			}
		}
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
		case R.id.rl_alipay:
			// Both rows open the confirm screen whether or not that account is bound.
			intent = new Intent(mContext, WithdrawCashConfirmActivity.class);
			intent.putExtra("title", "alipay");
			startActivity(intent);
			break;
		case R.id.rl_unionpay:
			intent = new Intent(mContext, WithdrawCashConfirmActivity.class);
			intent.putExtra("title", "bank");
			startActivity(intent);
			break;
		}
	}

}
