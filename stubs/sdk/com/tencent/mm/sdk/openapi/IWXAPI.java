/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.openapi.IWXAPI: an app's handle on the
 * WeChat client (register, open it, hand it a request).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Opens WeChat; false when it is not installed. */
    boolean openWXApp();

    /** Hands the request to WeChat; false when it could not be delivered. */
    boolean sendReq(BaseReq req);
}
