/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.modelbase.BaseReq: the common base of the
 * requests an app hands to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The app's own id for the request, handed back with WeChat's answer. */
    public String transaction;
}
