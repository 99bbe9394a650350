/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not published under this
 * package on any registry; WeChat sign-in and sharing are not rebuilt here. It finds and opens
 * the WeChat app through the package manager, and hands it shares (WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean openWXApp();

    boolean registerApp(String appId);

    /** Hands a message to WeChat; false when WeChat cannot take it. */
    boolean sendReq(BaseReq req);
}
