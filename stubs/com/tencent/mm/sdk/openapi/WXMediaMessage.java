/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not published under this
 * package on any registry; WeChat sharing is not rebuilt here (see IWXAPI.sendReq).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    /** What the message carries besides its text; none for a plain app message. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
    public String mediaTagName;
    public String messageExt;
    public String messageAction;
}
