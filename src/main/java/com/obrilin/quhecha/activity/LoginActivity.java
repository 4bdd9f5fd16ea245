/*
 * Sign-in screen that checks the account and password locally before handing them to Login. The
 * account field remembers what was typed: a trimmed entry of exactly 11 characters is saved to
 * MyCache as it is typed. initData puts the cached account back into the field only when it
 * matches MyConstants.PATTERN. Cancel, the back key, register and forgot-password all start
 * another screen and finish this one, so it is not left on the back stack.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.Login;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyConstants;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.ClearEditText;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private TextView tv_cancel;// 取消
    private ClearEditText et_account_number;// 账号
    private ClearEditText et_password;// 密码
    private TextView tv_register;// 注册
    private Button btn_login;// 登录
    private TextView tv_forget_password;// 忘记密码

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_login);
        mContext = this;
    }

    @Override
    public void initViews() {
        // 忘记密码
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        // Sets the underline flag on the text paint so the forgot-password label is drawn
        // underlined like a link.
        tv_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_forget_password.setOnClickListener(this);
        // 取消
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // 注册
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        // 账号
        et_account_number = (ClearEditText) findViewById(R.id.et_account_number);
        et_account_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saved on every change that leaves exactly 11 trimmed characters, so the cache
                // keeps the last such entry even if login is never tried.
                if (et_account_number.getText().toString().trim().length() == 11) {
                    MyCache.setAccountNumber(mContext, et_account_number.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 密码
        et_password = (ClearEditText) findViewById(R.id.et_password);
        // 登录
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A cached value that fails PATTERN, such as one never saved, leaves the field empty.
        if (MyConstants.PATTERN.matcher(MyCache.getAccountNumber(mContext)).matches()) {
            et_account_number.setText(MyCache.getAccountNumber(mContext));
        }
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:// 取消
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
                break;
            case R.id.tv_register:// 注册
                startActivity(new Intent(mContext, RegisterActivity.class));
                finish();
                break;
            case R.id.btn_login:// 登录
                // Empty checks come first and report only one problem, with the account taking
                // priority: if both fields are blank, only the input_account message is shown.
                if (TextUtils.isEmpty(et_account_number.getText().toString().trim()) ||
                        TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    if (TextUtils.isEmpty(et_account_number.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_account));
                    } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_password));
                    }
                } else {
                    // Login is sent only when the trimmed account matches PATTERN and the trimmed
                    // password has at least 6 characters; for example, a valid account with
                    // "12345" gets the input_password_six message instead.
                    if (MyConstants.PATTERN.matcher(et_account_number.getText().toString().trim()).matches() &&
                            et_password.getText().toString().trim().length() >= 6) {
                        // 登录
                        new Login(et_account_number.getText().toString().trim(),
                                et_password.getText().toString().trim(), this, true);
                    } else {
                        if (!MyConstants.PATTERN.matcher(et_account_number.getText().toString().trim()).matches()) {
                            MyToast.showMessage(getResources().getString(R.string.input_account));
                        } else if (et_password.getText().toString().trim().length() < 6) {
                            MyToast.showMessage(getResources().getString(R.string.input_password_six));
                        }
                    }
                }
                break;
            case R.id.tv_forget_password:// 忘记密码
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 返回键跳转到主界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's press is handled here; any other key, or the back key's release,
        // goes on to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK://返回
                    // Back opens MainActivity and finishes this screen, the same as the cancel
                    // button, and returning true stops the default back handling.
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
