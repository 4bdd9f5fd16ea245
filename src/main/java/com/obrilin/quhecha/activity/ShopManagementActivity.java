/*
 * Loads one shop's editable details from the server and lets the user resubmit the shop's profile
 * and detail texts. initData reads the "shopId" extra and requests the current values at once; the
 * response handler fills four read-only TextViews and two EditTexts, so the views must already be
 * assigned by initViews. Tapping the confirm icon calls submit, which shows a loading dialog,
 * posts the uid, shopId and trimmed texts, and closes the screen when the server reports success.
 * Both handlers re-decode the response as UTF-8 and then check the JSON "result" flag.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyLog;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

public class ShopManagementActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private EditText et_shop_details;
    private EditText et_shop_profile;
    private ImageView iv_back;
    private ImageView iv_ok;
    private TextView tv_address;
    private TextView tv_industry_classification;
    private TextView tv_registration_mark;
    private TextView tv_shop_name;
    /**
     * Shop identifier given by the launching screen under the "shopId" extra (StoreActivity puts
     * it there) and sent with both requests.
     */
    private String shopId;
    /**
     * A new dialog is created on every submit, and whichever callback runs dismisses it.
     */
    private MaterialDialog materialDialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_management);
        // Kept as a field so the anonymous request callbacks and the MyCache lookups can reach the
        // activity.
        mContext = this;
    }

    @Override
    public void initViews() {
        et_shop_details = (EditText) findViewById(R.id.et_shop_details);
        et_shop_profile = (EditText) findViewById(R.id.et_shop_profile);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_industry_classification = (TextView) findViewById(R.id.tv_industry_classification);
        tv_registration_mark = (TextView) findViewById(R.id.tv_registration_mark);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {
        shopId = getIntent().getStringExtra("shopId");
        initShopData();
    }

    /**
     * Posts uid and shop_id to the edit-info endpoint; when "result" is "1" it copies the fields
     * of data.userShopInfoEdit into the views, otherwise it shows the server's "msg" as a toast.
     */
    private void initShopData() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", MyCache.getUserId(mContext));
        param.put("shop_id", shopId);
        new HttpRequest(mContext, MyConstants.USER_SHOP_INFO_EDIT, param, new HttpRequest.Success() {

            @Override
            public void onSuccess(String response) {
                String result = null;
                JSONObject jsonObject;
                try {
                    // The response string is turned back into its ISO-8859-1 bytes and decoded as
                    // UTF-8, so text read as Latin-1 is rebuilt: a Chinese character sent as three
                    // UTF-8 bytes arrives as three Latin-1 characters and comes back out as one.
                    result = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    MyLog.d(result);
                    jsonObject = new JSONObject(result);
                    // Only the exact string "1" counts as success; any other value takes the else
                    // branch.
                    if (jsonObject.getString("result").equals("1")) {
                        JSONObject user_shop_infoJSON = jsonObject.getJSONObject("data");
                        JSONObject shop_infoJSON = user_shop_infoJSON.getJSONObject("userShopInfoEdit");
                        // Each getString throws JSONException if its key is missing, so one
                        // missing field stops every field after it from being filled, while the
                        // views set before it keep their new text.
                        tv_industry_classification.setText(shop_infoJSON.getString("category"));
                        tv_address.setText(shop_infoJSON.getString("address"));
                        tv_registration_mark.setText(shop_infoJSON.getString("teaart_code"));
                        tv_shop_name.setText(shop_infoJSON.getString("shop_name"));
                        et_shop_details.setText(shop_infoJSON.getString("contents"));
                        et_shop_profile.setText(shop_infoJSON.getString("intro"));

                    } else {
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                // Network and HTTP errors are turned into a readable message by VolleyErrorHelper.
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);
    }

    @Override
    public void networkState(String state) {

    }

    @Override
    public void onClick(View v) {

        // Only the back and confirm icons register this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_ok:
               submit();
                break;
        }

    }

    /**
     * Shows the loading dialog before sending the request, so the dialog is on screen for the
     * whole round trip; each callback path dismisses it again.
     */
    private void submit() {
        materialDialog = new MaterialDialog(mContext, false, true);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null));
        materialDialog.show();



        Map<String, String> param = new HashMap<>();
        param.put("uid", MyCache.getUserId(mContext));
        param.put("shop_id", shopId);
        // Both texts are trimmed, so surrounding whitespace is never sent; a blank field goes out
        // as an empty string.
        param.put("intro",et_shop_profile.getText().toString().trim());
        param.put("contents",et_shop_details.getText().toString().trim());
        new HttpRequest(mContext, MyConstants.USER_SHOP_INFO_DO, param, new HttpRequest.Success() {

            @Override
            public void onSuccess(String response) {
                String result = null;
                JSONObject jsonObject;
                try {
                    result = new String(response.getBytes("ISO-8859-1"), "UTF-8");

                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("1")) {

                        // Finishing returns to StoreActivity, which reloads its shop data in
                        // onResume.
                        finish();
                    }
                    // The server's "msg" is shown on both success and failure, because this line
                    // sits outside the if.
                    MyToast.showMessage(jsonObject.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch rather than inside it, so a JSON or decoding error
                // still closes the dialog.
                materialDialog.dismiss();

            }
        }, new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError volleyError) {
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        }, Request.Method.POST);


    }
}
