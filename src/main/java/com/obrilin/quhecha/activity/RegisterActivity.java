/*
 * Runs the phone-number sign-up screen. The send-code button opens a confirm dialog, posts the
 * number to the SMS endpoint and starts a 60-second countdown that blocks resending. The register
 * button checks the form and posts the number, the code and an MD5 of the password. The countdown
 * is shared by the Runnable, initData and the confirm handler; the send time is written to MyCache
 * so a reopened screen resumes the remaining seconds. On a successful registration the returned
 * profile is copied field by field into MyCache before MainActivity opens, and back, by button or
 * hardware key, returns to LoginActivity.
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
import com.obrilin.quhecha.utils.MyEncryption;
import com.obrilin.quhecha.utils.MyTimeUtils;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.ClearEditText;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in setContentView, so every handler and request below that reads it depends on that call
     * having run first.
     */
    private Context mContext;

    private TextView tv_back;
    private ClearEditText et_account_number;
    private ClearEditText et_verification_code;
    private Button btn_send_verification_code;
    private ClearEditText et_password;
    private ClearEditText et_copy_password;
    private Button btn_register;

    private MaterialDialog materialDialog;

    /**
     * Created while the activity is constructed on the main thread, so the countdown Runnable runs
     * there and can update the button directly.
     */
    Handler mHandler = new Handler();

    /**
     * 倒计时
     */
    private long mSeconds = 60L;// 60秒倒计时时间

    /**
     * Ticks once a second: each run lowers mSeconds, shows it on the button and reposts itself.
     * The stop check comes after the repost so that removeCallbacks cancels that pending run.
     * Example: starting from 60, the sixtieth tick brings mSeconds to 0, restores the button text,
     * makes the button clickable and stops.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            mSeconds--;
            btn_send_verification_code.setText(getResources().getString(R.string.recover) + getResources().getString(R.string.bracket_just) + mSeconds + getResources().getString(R.string.bracket_lose) + "");
            mHandler.postDelayed(this, 1000);
            if (mSeconds <= 0) {
                btn_send_verification_code.setText(getResources().getString(R.string.retrieve_password));
                btn_send_verification_code.setClickable(true);
                mHandler.removeCallbacks(runnable);// 停止Timer
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register);
        mContext = RegisterActivity.this;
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
        /**
         * 获取验证码
         */
        if ((MyTimeUtils.getTime() / 1000) - MyCache.getPasswordSecond(mContext) < 60L) {
            // Resumes a countdown left by an earlier send, since both sides use
            // MyTimeUtils.getTime() / 1000, the seconds value the confirm handler stores. Example:
            // a code sent 20 seconds ago gives 60 - 20 = 40, and the first tick a second later
            // shows 39. If 60 or more seconds have passed, the button stays clickable and no timer
            // starts.
            mSeconds = 60L - ((MyTimeUtils.getTime() / 1000) - MyCache.getPasswordSecond(mContext));
            btn_send_verification_code.setClickable(false);
            mHandler.postDelayed(runnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the Runnable does not touch the button after the activity is
        // gone.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            // Leaves by starting LoginActivity explicitly and finishing, the same path the
            // hardware back key takes in onKeyDown.
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
            break;
        case R.id.btn_send_verification_code:
            // Only a number matching MyConstants.PATTERN gets as far as the confirm dialog;
            // anything else shows the input_account message and the countdown is not started.
            if (!MyConstants.PATTERN.matcher(et_account_number.getText().toString().trim()).matches()) {
                MyToast.showMessage(getResources().getString(R.string.input_account));
                return;
            }
            showNoteHint();
            break;
        case R.id.btn_register:
            // The combined test only decides whether to stop. The else-if chain then shows the
            // message for the first failing field, in the order account, code, password,
            // confirmation. Example: with the account filled and the code empty, the
            // input_verification_code message appears and no request is sent.
            if (TextUtils.isEmpty(et_account_number.getText().toString().trim()) || TextUtils.isEmpty(et_verification_code.getText().toString().trim()) || TextUtils.isEmpty(et_password.getText().toString().trim()) || !et_password.getText().toString().trim().equals(et_copy_password.getText().toString().trim())) {
                if (TextUtils.isEmpty(et_account_number.getText().toString().trim())) {
                    MyToast.showMessage(getResources().getString(R.string.input_account));
                } else if (TextUtils.isEmpty(et_verification_code.getText().toString().trim())) {
                    MyToast.showMessage(getResources().getString(R.string.input_verification_code));
                } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    MyToast.showMessage(getResources().getString(R.string.input_password));
                } else if (!et_password.getText().toString().trim().equals(et_copy_password.getText().toString().trim())) {
                    MyToast.showMessage(getResources().getString(R.string.passwords_are_not_consistent));
                }
                return;
            }
            /**
             * 注册
             */
            if (!MyConstants.PATTERN.matcher(et_account_number.getText().toString().trim()).matches()) {
                MyToast.showMessage(getResources().getString(R.string.input_account));
                return;
            }
            // After the pattern check, passwords shorter than 6 characters after trimming are
            // refused; the match with the confirmation field was already checked above.
            if (et_password.getText().toString().trim().length() < 6) {
                MyToast.showMessage(getResources().getString(R.string.input_password_six));
                return;
            }
            // register() reads the fields again itself, so nothing is passed in here.
            register();
            break;

        default:
            break;
        }
    }

    /**
     * 显示提示
     */
    private void showNoteHint() {
        // Asks the user to confirm the number before any SMS goes out; the countdown and the
        // request only start from the positive button.
        final MaterialDialog mBuilder = new MaterialDialog(mContext, true, true);
        mBuilder.hideKeyboard(getWindow().peekDecorView());
        mBuilder.setTitle(getResources().getString(R.string.get_auth_code));
        mBuilder.setMessage(getResources().getString(R.string.retrieve_password_hint) + et_account_number.getText().toString().trim());
        mBuilder.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button and resets the counter before posting the first tick. It
                // also records the send time in MyCache so initData can resume the countdown if
                // the screen is reopened. The countdown starts whether or not the SMS request
                // later succeeds.
                btn_send_verification_code.setClickable(false);
                mSeconds = 60L;
                MyCache.setPasswordSecond(mContext, MyTimeUtils.getTime() / 1000);
                mHandler.postDelayed(runnable, 1000);
                sendSMS();
                // 请求网络接口，发送短信
                mBuilder.dismiss();
            }
        });
        mBuilder.setNegativeButton(getResources().getString(R.string.call_off), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuilder.dismiss();
            }
        });
        mBuilder.show();
    }

    /**
     * 发送短信
     */
    private void sendSMS() {
        // Saves the trimmed number in MyCache, then shows a loading dialog kept in the
        // materialDialog field, which both callbacks dismiss.
        MyCache.setAccountNumber(mContext, et_account_number.getText().toString().trim());
        materialDialog = new MaterialDialog(mContext, false, false);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        // The "key" value "register" is sent with the mobile number to SEND_MOBILE_CODE as a POST.
        map.put("key", "register");
        map.put("mobile", et_account_number.getText().toString().trim());
        new HttpRequest(mContext, MyConstants.SEND_MOBILE_CODE, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Re-encodes the body as ISO-8859-1, which maps each char 0–255 to one byte,
                    // then decodes those bytes as UTF-8, so UTF-8 text that had been read as
                    // Latin-1 comes out right.
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jo = new JSONObject(response);
                    if (jo.getString("result").equals("1")) {

                    }
                    // The server's msg is shown whatever result says; a JSON or encoding error
                    // skips the toast, and the finally block still closes the loading dialog.
                    MyToast.showMessage(jo.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    materialDialog.dismiss();
                }

            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);

    }

    /**
     * 注册
     */
    private void register() {
        // Saves the number and shows the loading dialog, then posts mobile, the SMS code as mcode,
        // and the password to REGISTER.
        MyCache.setAccountNumber(mContext, et_account_number.getText().toString().trim());
        materialDialog = new MaterialDialog(mContext, false, false);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", et_account_number.getText().toString().trim());
        map.put("mcode", et_verification_code.getText().toString().trim());
        // The server receives only the MD5 of the trimmed password, while the success path below
        // stores a BASE64 form of it locally.
        map.put("password", MyEncryption.md5(et_password.getText().toString().trim()));
        new HttpRequest(mContext, MyConstants.REGISTER, map, new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jo = new JSONObject(response);
                    if (jo.getString("result").equals("1")) {
                        MyCache.setPassword(mContext, MyEncryption.encryptBASE64(et_password.getText().toString().trim()));
                        // Profile fields are read from data.register. getString throws
                        // JSONException on any missing key; the fields written before that key
                        // stay in MyCache, MainActivity does not open, and only the stack trace is
                        // printed.
                        JSONObject data = jo.getJSONObject("data").getJSONObject("register");
                        MyCache.setUserId(mContext, data.getString("uid"));
                        MyCache.setUType(mContext, data.getString("utype"));
                        MyCache.setUserName(mContext, data.getString("username"));
                        MyCache.setNikenName(mContext, data.getString("nikename"));
                        MyCache.setBirthDay(mContext, data.getString("birthday"));
                        MyCache.setGender(mContext, data.getString("gender"));
                        MyCache.setEmail(mContext, data.getString("email"));
                        MyCache.setAddress(mContext, data.getString("address"));
                        MyCache.setIntro(mContext, data.getString("intro"));
                        MyCache.setMobileChk(mContext, data.getString("mobile_chk"));
                        MyCache.setEmailChk(mContext, data.getString("email_chk"));
                        MyCache.setImage(mContext, data.getString("img"));
                        MyCache.setMobile(mContext, data.getString("mobile"));
                        MyCache.setPayPwd(mContext, data.getString("paypwd"));
                        MyCache.setIdcardState(mContext, data.getString("idcard_state"));
                        MyCache.setIdcardFailCause(mContext, data.getString("idcard_fail_cause"));
                        MyCache.setShopState(mContext, data.getString("shop_state"));
                        MyCache.setShopFailCause(mContext, data.getString("shop_fail_cause"));
                        // MainActivity opens only after every field is stored, and finish removes
                        // this screen so back does not return to sign-up.
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    } else {
                        MyToast.showMessage(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs after either catch as well, so the loading dialog closes on parse failures;
                // on a failed result it closes after the msg toast.
                materialDialog.dismiss();
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error, mContext));
            }
        }, Request.Method.POST);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the down event of the back key. It opens LoginActivity, finishes, and
        // returns true so the default back handling does not also run; other keys go to the
        // superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
