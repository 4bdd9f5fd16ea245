/*
 * Generic page screen: the title, an optional right-hand label and the URL all come from intent
 * extras read in initData, and the only control is the back button, which closes the screen.
 */
package com.obrilin.quhecha.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.view.MyWebView;

/**
 * 网页容器
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title, tv_right;
	private ImageView iv_back;
	private MyWebView wv_html;
	
	private String strTitleText;
	private String strRightText;
	private String strWebUrl;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web_view);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		wv_html = (MyWebView) findViewById(R.id.wv_html);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		strTitleText = intent.getStringExtra("title"); 
		strRightText = intent.getStringExtra("right_text");
		strWebUrl = intent.getStringExtra("web_url");
		// Without a title extra the title view keeps its layout text.
		if (!TextUtils.isEmpty(strTitleText)) {
			tv_title.setText(strTitleText);
		}
		// The right label is made visible only when one is supplied.
		if (!TextUtils.isEmpty(strRightText)) {// 右侧文字不为空
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(strRightText);
		}
		// With no URL nothing is loaded; when present the URL is logged before loading.
		if (!TextUtils.isEmpty(strWebUrl)) {// web链接地址不为空
			MyLog.d(strWebUrl);
			wv_html.loadUrl(strWebUrl);
		}
		
	}

	@Override
	public void networkState(String internet) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		}
	} 

}
