/*
 * Shows a menu screen whose rows open other screens. The help row opens WebViewActivity with a
 * title and the MyConstants.ABOUT address, the feedback row opens FeedbackActivity, and the about
 * row opens AboutActivity. The back icon only finishes this activity, returning to whichever
 * screen started it.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.utils.MyConstants;

public class HelpOrFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_back;
    private RelativeLayout rl_help, rl_feedback, rl_about;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_help_feedback);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        rl_help.setOnClickListener(this);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
    }

    /**
     * Nothing to load, because every row's destination is fixed in onClick.
     */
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
            case R.id.rl_help: //帮助页面
                // Passes the page title and address as the title and web_url extras, under those
                // exact key names.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "\u5e2e\u52a9");
                intent.putExtra("web_url", MyConstants.ABOUT);
                startActivity(intent);
                break;
            case R.id.rl_feedback://反馈
                // The feedback and about screens are started without extras, and this menu stays
                // on the back stack beneath them.
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            default:
                break;
        }
    }

}
