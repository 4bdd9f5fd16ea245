/*
 * Lets the user pick what kind of commodity to release. Tapping tea or tea set opens
 * CommodityReleaseActivity with a "type" extra of "tea" or "tea_set". The back icon closes the
 * screen.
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
 * 发布
 */
public class AddCommodityActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_tea, tv_tea_set;
    /**
     * Reused by both release choices; each tap builds a new Intent and stores it here before
     * starting it.
     */
    private Intent intent;
    /**
     * Set when the layout is inflated and later used as the Intent's context in onClick.
     */
    private Context mContext;

    @Override
    public void setContentView() {
        // This calls the Activity overload taking a layout id, not the no-argument hook it sits
        // in.
        setContentView(R.layout.activity_add_commodity);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_tea = (TextView) findViewById(R.id.tv_tea);
        tv_tea.setOnClickListener(this);
        tv_tea_set = (TextView) findViewById(R.id.tv_tea_set);
        tv_tea_set.setOnClickListener(this);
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
            case R.id.tv_tea:
                intent = new Intent(mContext, CommodityReleaseActivity.class);
                // The string under "type" is what tells the release screen which branch was
                // chosen; the tea-set case below differs only in this value.
                intent.putExtra("type", "tea");
                startActivity(intent);
                break;
            case R.id.tv_tea_set:
                intent = new Intent(mContext, CommodityReleaseActivity.class);
                intent.putExtra("type", "tea_set");
                startActivity(intent);
                break;
        }
    }
}
