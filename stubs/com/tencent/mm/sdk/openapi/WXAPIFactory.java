/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not published under this
 * package on any registry; WeChat sign-in and sharing are not rebuilt here. Its IWXAPI finds the
 * WeChat app (package com.tencent.mm) through the package manager, opens it by its launch
 * intent, and hands it a share as a plain send intent (the message's text and link, or its
 * image as a file); WeChat's own answer is not modelled.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * appId and checkSignature are ignored here, unlike the WeChat SDK, which can check the WeChat
     * app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // req.scene is ignored here, unlike the WeChat SDK, where it picks a chat or the
                // timeline.
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                Intent send = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    if (message.mediaObject instanceof WXImageObject) {
                        File image = File.createTempFile("share", ".png", context.getCacheDir());
                        try (FileOutputStream out = new FileOutputStream(image)) {
                            out.write(((WXImageObject) message.mediaObject).imageData);
                        }
                        send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                    } else {
                        StringBuilder text = new StringBuilder();
                        for (String part : new String[] {message.title, message.description,
                                message.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) message.mediaObject).webpageUrl : null,
                                message.mediaObject instanceof WXMusicObject ? ((WXMusicObject) message.mediaObject).musicUrl : null}) {
                            if (part != null) {
                                text.append(part).append('\n');
                            }
                        }
                        send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString().trim());
                    }
                    context.startActivity(send);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean openWXApp() {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (launch == null) {
                    return false;
                }
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
