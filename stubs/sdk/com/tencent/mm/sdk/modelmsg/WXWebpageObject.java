/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.modelmsg.WXWebpageObject: a web page link
 * carried by a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
