/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.modelpay.PayReq: the request that asks
 * WeChat to pay an order the app's server has made (unified order).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
