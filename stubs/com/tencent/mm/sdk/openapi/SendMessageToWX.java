/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not published under this
 * package on any registry; WeChat sharing is not rebuilt here (see IWXAPI.sendReq).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
