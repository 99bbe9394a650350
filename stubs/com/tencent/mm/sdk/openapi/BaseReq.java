/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not published under this
 * package on any registry; WeChat sharing is not rebuilt here (see IWXAPI.sendReq).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
