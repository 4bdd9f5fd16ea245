/*
 * Entry screen for applying for an upgraded role. Each of the five options opens
 * ApplicationDetailsActivity with a "title" extra naming the role: "artificer", "teahouse",
 * "tea_grower", "vender" or "seller". The back icon finishes the screen.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;

/**
 * 申请升级页面
 */
public class ApplicationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_artificer, tv_teahouse, tv_tea_grower, tv_vender, tv_seller;
    /**
     * Shared by all five options; each tap builds a fresh Intent and stores it here before
     * starting it.
     */
    private Intent intent;
    private Context mContext;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_application);
        // Stored here for use as the Intent context in onClick.
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_artificer = (TextView) findViewById(R.id.tv_artificer);
        tv_artificer.setOnClickListener(this);
        tv_teahouse = (TextView) findViewById(R.id.tv_teahouse);
        tv_teahouse.setOnClickListener(this);
        tv_tea_grower = (TextView) findViewById(R.id.tv_tea_grower);
        tv_tea_grower.setOnClickListener(this);
        tv_vender = (TextView) findViewById(R.id.tv_vender);
        tv_vender.setOnClickListener(this);
        tv_seller = (TextView) findViewById(R.id.tv_seller);
        tv_seller.setOnClickListener(this);
    }

    @Override
    public void initData() {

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
            case R.id.tv_artificer:
                intent = new Intent(mContext, ApplicationDetailsActivity.class);
                // The five cases differ only in the "title" string; a new role option needs a view
                // listener in initViews, a case here and a value the details screen accepts.
                intent.putExtra("title", "artificer");
                startActivity(intent);
                break;
            case R.id.tv_teahouse:
                intent = new Intent(mContext, ApplicationDetailsActivity.class);
                intent.putExtra("title", "teahouse");
                startActivity(intent);
                break;
            case R.id.tv_tea_grower:
                intent = new Intent(mContext, ApplicationDetailsActivity.class);
                intent.putExtra("title", "tea_grower");
                startActivity(intent);
                break;
            case R.id.tv_vender:
                intent = new Intent(mContext, ApplicationDetailsActivity.class);
                intent.putExtra("title", "vender");
                startActivity(intent);
                break;
            case R.id.tv_seller:
                intent = new Intent(mContext, ApplicationDetailsActivity.class);
                intent.putExtra("title", "seller");
                startActivity(intent);
                break;
        }
    }
}
