/*
 * Shows a back button over a container into which DownCommodityFragment is placed.
 */
package com.obrilin.quhecha.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.fragment.DownCommodityFragment;

/**
 * 商品管理
 */
public class ProductManagerActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manager);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // After recreation, the FragmentManager restores the fragment it already holds, so adding
        // only on a fresh start avoids stacking a second copy in R.id.content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new DownCommodityFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
