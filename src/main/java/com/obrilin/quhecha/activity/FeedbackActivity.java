/*
 * Collects feedback text and hands it to an email app. On submit the trimmed text is checked for
 * emptiness, then wrapped in an ACTION_SEND intent that the user sends through a chooser; the back
 * icon just closes the screen.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.utils.MyToast;

/**
 * 意见反馈：没有反馈接口，内容交给邮件应用发送
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView iv_back;
    private EditText et_feedback;
    private Button btn_submit;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
        mContext = this;
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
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
            case R.id.btn_submit:
                String text = et_feedback.getText().toString().trim();
                // Whitespace-only input trims to an empty string, so it is rejected here too, and
                // the screen stays open with the toast.
                if (TextUtils.isEmpty(text)) {
                    MyToast.showMessage("请输入反馈内容");
                    break;
                }
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email. No
                // recipient is set, so the user fills it in; the subject is the app name followed
                // by " 意见反馈".
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " 意见反馈");
                email.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(email, "意见反馈"));
                // The screen finishes as soon as the chooser starts, so the typed text is not kept
                // if the user cancels sending.
                finish();
                break;
            default:
                break;
        }
    }
}
