/*
 * Drives a password-recovery screen: the user enters an account, asks for an SMS code, then
 * submits the code with a new password. onClick validates the input and routes to one of two
 * flows. showNoteHint, once confirmed, starts a 60-second resend cooldown and calls sendSMS.
 * register posts the account, code and password, and returns to LoginActivity on success. The
 * cooldown start time is persisted through MyCache so initData can resume the countdown if the
 * screen reopens within the window; handler, runnable and seconds are shared by all three.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyConstants;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.ClearEditText;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tv_back;
    private ClearEditText et_account_number, et_verification_code, et_password, et_copy_password;
    private Button btn_send_verification_code, btn_register;
    private MaterialDialog materialDialog;
    /**
     * Created during construction on the main thread, so runnable's posted ticks run there and can
     * update the button directly.
     */
    Handler handler = new Handler();
    /**
     * Remaining cooldown shown on the resend button. It is reset to 60 on confirmation, recomputed
     * in initData, and decremented once per tick by runnable.
     */
    private long seconds = 60;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_forget_password);
        mContext = this;
    }

    @Override
    public void initViews() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        et_account_number = (ClearEditText) findViewById(R.id.et_account_number);
        et_verification_code = (ClearEditText) findViewById(R.id.et_verification_code);
        btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
        btn_send_verification_code.setOnClickListener(this);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        et_copy_password = (ClearEditText) findViewById(R.id.et_copy_password);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Elapsed time is the current time divided by 1000 minus the stored value, on the same
        // scale that setPasswordSecond writes it. For example, stored 1000 and now 1025 gives 25,
        // so seconds becomes 35 and the button stays disabled while the countdown resumes; at 60
        // or more nothing happens and the button keeps its default state.
        if ((MyTimeUtils.getTime() / 1000) - (MyCache.getPasswordSecond(mContext)) < 60) {
            seconds = 60 - ((MyTimeUtils.getTime() / 1000) - (MyCache.getPasswordSecond(mContext)));
            btn_send_verification_code.setClickable(false);
            handler.postDelayed(runnable, 1000);// 打开定时器，每隔1秒执行一次
        }

    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so runnable no longer touches the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_verification_code:
                // The confirmation dialog opens only for an account matching MyConstants.PATTERN;
                // during the cooldown the button is unclickable, so this branch is not reached.
                if (MyConstants.PATTERN.matcher(et_account_number.getText().toString().trim()).matches()) {
                    showNoteHint();
                } else {
                    MyToast.showMessage(getResources().getString(R.string.input_account));
                }
                break;
            case R.id.tv_back:
                // Opens LoginActivity explicitly and finishes, the same as the back key in
                // onKeyDown.
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
                break;
            case R.id.btn_register:
                // The first block reports only the first problem, checked in order: empty account,
                // empty code, empty password, then a mismatched confirmation. Only when all of
                // these pass are the account format and a trimmed password length of at least 6
                // checked. For example, a valid account with password abc12 shows
                // input_password_six.
                if (TextUtils.isEmpty(et_account_number.getText().toString().trim()) || TextUtils.isEmpty(et_verification_code.getText().toString().trim())
                        || TextUtils.isEmpty(et_password.getText().toString().trim()) || !et_password.getText().toString().trim().equals(et_copy_password.getText().toString().trim())) {
                    if (TextUtils.isEmpty(et_account_number.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_account));
                    } else if (TextUtils.isEmpty(et_verification_code.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_verification_code));
                    } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.input_password));
                    } else if (!et_password.getText().toString().trim().equals(et_copy_password.getText().toString().trim())) {
                        MyToast.showMessage(getResources().getString(R.string.passwords_are_not_consistent));
                    }
                } else if (MyConstants.PATTERN.matcher(et_account_number.getText().toString().trim()).matches()
                        && et_password.getText().toString().trim().length() >= 6) {
                    register();
                } else if (!MyConstants.PATTERN.matcher(et_account_number.getText().toString().trim()).matches()) {
                    MyToast.showMessage(getResources().getString(R.string.input_account));
                } else if (et_password.getText().toString().trim().length() < 6) {
                    MyToast.showMessage(getResources().getString(R.string.input_password_six));
                }

                break;
            default:
                break;
        }
    }


    /**
     * Each tick decrements seconds, shows it between the bracket strings, and reschedules itself
     * one second later. When seconds reaches 0 it restores the label, re-enables the button, and
     * removeCallbacks cancels the tick just posted, which ends the loop. Starting from 60, it
     * shows 59 first and stops after 60 ticks.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            seconds--;
            btn_send_verification_code.setText(getResources().getString(R.string.recover) + getResources().getString(R.string.bracket_just) + seconds + getResources().getString(R.string.bracket_lose));
            handler.postDelayed(this, 1000);
            if (seconds <= 0) {
                btn_send_verification_code.setText(getResources().getString(R.string.retrieve_password));
                btn_send_verification_code.setClickable(true);
                handler.removeCallbacks(runnable);
            }
        }
    };

    private void showNoteHint() {
        final MaterialDialog mBuilder = new MaterialDialog(mContext, true, true);
        mBuilder.hideKeyboard(getWindow().peekDecorView());
        mBuilder.setTitle(getResources().getString(R.string.get_auth_code));
        mBuilder.setMessage(getResources().getString(R.string.retrieve_password_hint) + et_account_number.getText().toString().trim());
        mBuilder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cooldown starts and its start time is persisted before the request, so it
                // applies even if sendSMS fails, and initData can pick it up later.
                btn_send_verification_code.setClickable(false);
                seconds = 60;
                MyCache.setPasswordSecond(mContext, MyTimeUtils.getTime() / 1000);

                handler.postDelayed(runnable, 1000);

                sendSMS();

                mBuilder.dismiss();
            }
        });
        mBuilder.setNegativeButton(getResources().getString(R.string.call_off), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBuilder.dismiss();
            }
        });
        mBuilder.show();
    }


    private void sendSMS() {
        MyCache.setAccountNumber(mContext, et_account_number.getText().toString().trim());
        // The loading dialog stays up until a callback dismisses it. The finally block below
        // dismisses it even when decoding or parsing throws.
        materialDialog = new MaterialDialog(mContext, false, false);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "register");
        map.put("mobile", et_account_number.getText().toString().trim());
        new HttpRequest(mContext, MyConstants.SEND_MOBILE_CODE, map, new HttpRequest.Success() {

            /* 请求数据成功返回的数据 */
            @Override
            public void onSuccess(String response) {
                try {
                    // Re-encodes the response as ISO-8859-1 bytes and decodes them as UTF-8, which
                    // recovers UTF-8 text that had been read as Latin-1. The server's msg is shown
                    // whatever result holds.
                    String json = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("result").equals("1")) {
                    }
                    MyToast.showMessage(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    materialDialog.dismiss();
                }
            }
        }, new HttpRequest.Fail() {

            /* 请求数据失败返回的数据 */
            @Override
            public void onFail(VolleyError error) {
                // Dismisses the dialog first, then VolleyErrorHelper turns the network or HTTP
                // error into a displayable message.
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);
    }


    /**
     * Posts mobile, mcode and password to MyConstants.REGISTER behind the same loading dialog as
     * sendSMS. A result of 1 opens LoginActivity and closes this screen; any other result shows
     * the server's msg and leaves the form as it was.
     */
    private void register() {
        MyCache.setAccountNumber(mContext, et_account_number.getText().toString().trim());
        materialDialog = new MaterialDialog(mContext, false, false);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", et_account_number.getText().toString().trim());
        map.put("mcode", et_verification_code.getText().toString().trim());
        map.put("password", et_password.getText().toString().trim());
        new HttpRequest(mContext, MyConstants.REGISTER, map, new HttpRequest.Success() {

            /* 请求数据成功返回的数据 */
            @Override
            public void onSuccess(String response) {
                try {
                    // Uses the same ISO-8859-1 to UTF-8 re-decoding as sendSMS before parsing the
                    // JSON.
                    String json = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("result").equals("1")) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        finish();
                    } else {
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    materialDialog.dismiss();
                }
            }
        }, new HttpRequest.Fail() {

            /* 请求数据失败返回的数据 */
            @Override
            public void onFail(VolleyError error) {
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the down action of the back key is intercepted, opening LoginActivity instead of
        // simply finishing. Other keys and actions, and back key-up, fall through to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                    consumed = true;
                    break;
            }
        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
