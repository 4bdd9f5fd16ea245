/*
 * Shows the fixed activity_exception layout and nothing else; the view, data and network-state
 * hooks that BaseActivity requires are left empty.
 */
package com.obrilin.quhecha.activity;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;

public class ExceptionActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_exception);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void networkState(String internet) {
		
	}

	

}
