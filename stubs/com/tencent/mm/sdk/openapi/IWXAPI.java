/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not published under this
 * package on any registry; WeChat sign-in is not rebuilt here. It finds and opens the WeChat app
 * through the package manager (WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean openWXApp();
}
