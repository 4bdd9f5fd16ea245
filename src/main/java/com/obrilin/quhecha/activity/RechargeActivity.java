/*
 * Runs the recharge screen, where the user picks a preset amount from a grid or types one, chooses
 * Alipay (the default) or WeChat Pay, and confirms. Confirmation rejects an empty amount or one
 * below 10. It then posts the user id and the amount to the server's order endpoint for the chosen
 * channel. The order data the server returns goes to the WeChat SDK as a pay request, or to
 * ALiPayUtils as an order string. A loading dialog held in materialDialog covers the request and
 * is dismissed in both the success and the failure callback.
 */
package com.obrilin.quhecha.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.adapter.CommonAdapter;
import com.obrilin.quhecha.adapter.ViewHolder;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.http.HttpRequest;
import com.obrilin.quhecha.http.VolleyErrorHelper;
import com.obrilin.quhecha.pay.alipay.ALiPayUtils;
import com.obrilin.quhecha.utils.MyCache;
import com.obrilin.quhecha.utils.MyToast;
import com.obrilin.quhecha.view.ClearEditText;
import com.obrilin.quhecha.view.HeightGridView;
import com.obrilin.quhecha.view.MaterialDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.obrilin.quhecha.utils.MyConstants;

/**充值页面*/
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge);
        // The adapter, the WeChat API factory, the request code and the toasts all read mContext,
        // so this assignment has to happen before initData and before any payment request.
        mContext = this;
    }

    private Context mContext;
    private Button btn_recharge_confirmation;//充值确认
    private RelativeLayout rl_alipay , rl_weixin;//支付宝 ， 微信支付
    private ImageView iv_weixin , iv_alipay;//选中微信支付
    private TextView tv_back;//返回
    private ClearEditText et_amount_of_charge;//充值金额
    private HeightGridView gv_optional_amount;//可选金额
    private CommonAdapter moneyAdapter;//可选金额适配器
    /**
     * Every preset is at least 10, so any grid pick passes the minimum check in onClick.
     */
    private String[] money = new String[]{"10" , "30" , "50" , "80" , "100" , "200" , "300" , "500" , "1000"};//选择金额
    private List<String> moneyList = new ArrayList<String>();
    /**
     * Only "alipay" and "weixin" are assigned, and onClick compares against exactly these strings
     * to choose the request method.
     */
    private String paymentMethod = "alipay";
    /**
     * A value of -1 matches no grid position, so no cell is highlighted until the user taps one.
     */
    private int selectedPosition = -1;//选择
    private IWXAPI api;
    private MaterialDialog materialDialog;//弹出框
    @Override
    public void initViews() {
        btn_recharge_confirmation = (Button) findViewById(R.id.btn_recharge_confirmation);//充值确认
        btn_recharge_confirmation.setOnClickListener(this);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);//支付宝
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);//微信支付
        rl_weixin.setOnClickListener(this);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);//微信
        iv_alipay = (ImageView) findViewById(R.id.iv_alipay);//支付宝
        tv_back = (TextView) findViewById(R.id.tv_back);//返回
        tv_back.setOnClickListener(this);
        et_amount_of_charge = (ClearEditText) findViewById(R.id.et_amount_of_charge);//充值金额
        gv_optional_amount = (HeightGridView) findViewById(R.id.gv_optional_amount);//可选金额
        gv_optional_amount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The amount sent to the server is always read from the text field, so a grid tap
                // only fills that field. Later typing does not reset selectedPosition, so the
                // highlight can stay on a cell that no longer matches the text.
                et_amount_of_charge.setText(moneyList.get(position));
                selectedPosition = position;
                // Redraws every cell so that convert removes the old highlight and paints the new
                // one.
                moneyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);//实例化api
        // Copies the preset array into moneyList, the list that both the adapter and the item
        // click handler read by position.
        for(int i = 0 ; i < money.length ; i++) {
            moneyList.add(money[i]);
        }
        moneyAdapter = new CommonAdapter<String>(mContext , moneyList , R.layout.item_recharge_list) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                // The background is chosen on each bind by comparing with selectedPosition,
                // because recycled views keep whatever background they had last.
                if(selectedPosition == position) {
                    helper.getView(R.id.tv_recharge).setBackgroundResource(R.drawable.item_recharge_background_on);//选择
                } else {
                    helper.getView(R.id.tv_recharge).setBackgroundResource(R.drawable.item_recharge_background);//正常
                }
                helper.setText(R.id.tv_recharge , item);
            }
        };
        gv_optional_amount.setAdapter(moneyAdapter);//可选金额
    }

    @Override
    public void networkState(String internet) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.rl_alipay://支付宝
                paymentMethod = "alipay";
                iv_weixin.setVisibility(View.GONE);//微信
                iv_alipay.setVisibility(View.VISIBLE);//支付宝
                break;
            case R.id.rl_weixin://微信支付
                paymentMethod = "weixin";
                iv_weixin.setVisibility(View.VISIBLE);//微信
                iv_alipay.setVisibility(View.GONE);//支付宝
                break;
            case R.id.btn_recharge_confirmation://充值确认
                // A blank amount, or one whose numeric value is below 10, shows the limit message
                // and stops here. For example "5" gives 5.0 and is rejected, while "10" gives 10.0
                // and goes on to payment.
                if(TextUtils.isEmpty(et_amount_of_charge.getText().toString().trim()) ||
                        !(Double.valueOf(et_amount_of_charge.getText().toString().trim()) >= 10)) {
                    MyToast.showMessage(getResources().getString(R.string.monetary_limitation));
                    return;//金额限制
                }
                if(paymentMethod.equals("alipay")) {
                    alipayRecharge();//支付宝充值
                } else if(paymentMethod.equals("weixin")) {
                    weixinRecharge();//微信充值
                }
                break;
        }
    }

    /**微信充值*/
    private void weixinRecharge() {
        // Builds a fresh dialog on every confirmation and stores it in the shared field that both
        // callbacks dismiss.
        materialDialog = new MaterialDialog(mContext , false , true);
        // Hides the soft keyboard left open from typing the amount before the dialog covers the
        // screen.
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view , null));
        materialDialog.show();//显示
        Map<String , String> map = new HashMap<String, String>();
        map.put("uid" , MyCache.getUserId(mContext));
        // Sends the same trimmed text that passed the check above.
        map.put("money" , et_amount_of_charge.getText().toString().trim());
        new HttpRequest(mContext , MyConstants.WXPAY_UNIFIEORDER , map , new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Takes the response's ISO-8859-1 bytes and reads them again as UTF-8, which
                    // recovers UTF-8 text (such as a Chinese "msg") that had been decoded as
                    // Latin-1.
                    String decodeStr = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(decodeStr);
                    if(jsonObject.getString("result").equals("1")) {//获取数据成功
                        // The key "unifieDorder" is read with exactly this spelling and case, so
                        // it must match the server's JSON.
                        JSONObject unifiedOrder = jsonObject.getJSONObject("data").getJSONObject("unifieDorder");
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        // The pay request is built and sent only when openWXApp returns true;
                        // otherwise the user is told the client is not installed.
                        if(api.openWXApp()) {//微信客户端是否已安装
                            PayReq req = new PayReq();//实例化PayReq
                            req.appId = unifiedOrder.getString("appid");//微信开放平台审核通过的应用APPID
                            req.partnerId = unifiedOrder.getString("partnerid");//微信支付分配的商户号
                            req.prepayId = unifiedOrder.getString("prepayid");//微信返回的支付交易会话ID
                            req.nonceStr = unifiedOrder.getString("noncestr");//随机字符串
                            req.timeStamp = unifiedOrder.getString("timestamp");//时间戳
                            req.packageValue = "Sign=WXPay";//暂填写固定值Sign=WXPay
                            req.sign = unifiedOrder.getString("sign");//签名
                            req.extData = "app data";//用户自定义数据
                            // The result of the payment is not handled in this method.
                            api.sendReq(req);//发起支付请求
                        } else {
                            MyToast.showMessage(mContext.getResources().getString(R.string.no_micro_channel_installed));
                        }
                    } else {
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the dialog closes on every success path, including the
                // server-error and exception branches.
                materialDialog.dismiss();
            }
        } , new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                // Dismisses the dialog before showing the error so the message is not hidden
                // behind the loading view.
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error , mContext));
            }
        } , Request.Method.POST);
    }

    /**
     * 支付宝充值*/
    private void alipayRecharge() {
        // Uses the same dialog and request setup as weixinRecharge, but posts to the Alipay order
        // endpoint.
        materialDialog = new MaterialDialog(mContext , false , true);
        materialDialog.hideKeyboard(getWindow().peekDecorView());
        materialDialog.setTitle(getResources().getString(R.string.loading));
        materialDialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_view , null));
        materialDialog.show();//显示
        Map<String , String> map = new HashMap<String, String>();
        map.put("uid" , MyCache.getUserId(mContext));
        map.put("money" , et_amount_of_charge.getText().toString().trim());
        new HttpRequest(mContext , MyConstants.ALIPAY_UNIFIEORDER , map , new HttpRequest.Success() {
            @Override
            public void onSuccess(String response) {
                try {
                    String decodeStr = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject jsonObject = new JSONObject(decodeStr);
                    if(jsonObject.getString("result").equals("1")) {//获取数据成功
                        // The server supplies the whole order string, which is passed unchanged to
                        // ALiPayUtils.
                        String orderInfo = jsonObject.getJSONObject("data").getJSONObject("unifieDorder").getString("orderInfo");
                        // Each outcome gets its own callback: success shows a toast and closes the
                        // screen, a pending result reports that the charge is being confirmed, and
                        // a failure reports it. submit() starts the payment.
                        new ALiPayUtils(mContext, orderInfo, new ALiPayUtils.PaySucceed() {
                            @Override
                            public void onSuccess() {
                                MyToast.showMessage(getResources().getString(R.string.recharge_success));//充值成功
                                // The screen closes only on success, so after a pending or failed
                                // result the user stays here and can try again.
                                finish();
                            }
                        }, new ALiPayUtils.PayAffirm() {
                            @Override
                            public void onAffirm() {
                                MyToast.showMessage(getResources().getString(R.string.recharge_confirmation_));//充值确认中
                            }
                        }, new ALiPayUtils.PayDefeated() {
                            @Override
                            public void onDefeated() {
                                MyToast.showMessage(getResources().getString(R.string.recharge_failure));//充值失败
                            }
                        }).submit();//支付宝充值
                    } else {
                        MyToast.showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs as soon as submit returns, not when ALiPayUtils reports an outcome.
                materialDialog.dismiss();
            }
        } , new HttpRequest.Fail() {
            @Override
            public void onFail(VolleyError error) {
                // Shows the Volley error as text that VolleyErrorHelper builds for this context.
                materialDialog.dismiss();
                MyToast.showMessage(VolleyErrorHelper.getMessage(error , mContext));
            }
        } , Request.Method.POST);
    }
}
