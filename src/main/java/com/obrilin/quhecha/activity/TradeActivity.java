/*
 * Multi-select picker for trade categories. Tapping one of the four rows flips that row's flag and
 * shows or hides its check image. The confirm button collects the selected category labels into a
 * list and returns it to the caller with RESULT_OK under the "trade" extra. The choices live only
 * in the four flags, which start as false, so every new instance opens with nothing selected in
 * its state.
 */
package com.obrilin.quhecha.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;

import java.util.ArrayList;

public class TradeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_ok;
    private RelativeLayout rl_tea_set,rl_tea,rl_tea_food,rl_else;
    private ImageView iv_tea_set,iv_tea,iv_tea_food,iv_else;
    /**
     * Each flag tracks whether its row's check image is visible; the row's click handler changes
     * both together so that they stay in step.
     */
    private boolean teaSet = false;
    private boolean tea = false;
    private boolean teaFood = false;
    private boolean elses = false;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_trade);
    }


    @Override
    public void initViews() {
        rl_tea_set = (RelativeLayout)findViewById(R.id.rl_tea_set);
        rl_tea_set.setOnClickListener(this);
        iv_tea_set = (ImageView)findViewById(R.id.iv_tea_set);
        rl_tea = (RelativeLayout)findViewById(R.id.rl_tea);
        rl_tea.setOnClickListener(this);
        iv_tea = (ImageView)findViewById(R.id.iv_tea);
        rl_tea_food = (RelativeLayout)findViewById(R.id.rl_tea_food);
        rl_tea_food.setOnClickListener(this);
        iv_tea_food = (ImageView)findViewById(R.id.iv_tea_food);
        rl_else = (RelativeLayout)findViewById(R.id.rl_else);
        rl_else.setOnClickListener(this);
        iv_else = (ImageView)findViewById(R.id.iv_else);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void networkState(String state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Labels are added in a fixed order (tea set, tea, tea food, other) whatever order
                // they were tapped in; for example, tapping "other" and then "tea" returns ["茶叶",
                // "其他"].
                ArrayList<String> trade = new ArrayList<String>();
                if(teaSet){
                    trade.add("茶具");
                }
                if(tea){
                    trade.add("茶叶");
                }
                if(teaFood){
                    trade.add("茶食品");
                }
                if(elses){
                    trade.add("其他");
                }

                // If nothing is selected, an empty list is still returned with RESULT_OK, so the
                // caller must handle a zero-length result.
                Intent intent = new Intent();
                // The caller reads the list with getStringArrayListExtra("trade") in
                // onActivityResult.
                intent.putStringArrayListExtra("trade",trade);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Toggle: a first tap sets teaSet to true and shows the check, a second tap clears it
            // and hides the check; the other three rows follow the same pattern.
            case R.id.rl_tea_set:
                if(teaSet){
                    teaSet = false;
                    iv_tea_set.setVisibility(View.GONE);
                }else {

                    teaSet = true;
                    iv_tea_set.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_tea:
                if(tea){
                    tea = false;
                    iv_tea.setVisibility(View.GONE);
                }else {

                    tea = true;
                    iv_tea.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_tea_food:
                if(teaFood){
                    teaFood = false;
                    iv_tea_food.setVisibility(View.GONE);
                }else {

                    teaFood = true;
                    iv_tea_food.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_else:
                if(elses){
                    elses = false;
                    iv_else.setVisibility(View.GONE);
                }else {

                    elses = true;
                    iv_else.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

}
