/*
 * Shows the app's version: initData reads versionName from the PackageManager entry for this app's
 * own package and writes it into tv_edition with a "版本 " prefix, and the back icon closes the
 * screen.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;

/**
 * 关于：显示清单中的版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_back;
    private TextView tv_edition;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edition = (TextView) findViewById(R.id.tv_edition);
    }

    @Override
    public void initData() {
        // initData relies on mContext from setContentView and on tv_edition from initViews. If the
        // package lookup throws NameNotFoundException, the trace is printed and the label keeps
        // its layout text.
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            tv_edition.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
