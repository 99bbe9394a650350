/*
 * Stand-in for the QQ Open SDK (com.tencent.tauth), which is not published on any registry;
 * QQ sharing is not rebuilt here. shareToQQ hands the share to the QQ app as a plain send
 * intent (its text, or the local image), and reports an error when the app cannot take it; the
 * QQ app's own answer is not modelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
        String image = params.getString("imageLocalUrl");
        if (image != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        } else {
            StringBuilder text = new StringBuilder();
            for (String key : new String[] {"title", "summary", "targetUrl", "audio_url", "imageUrl"}) {
                if (params.getString(key) != null) {
                    text.append(params.getString(key)).append('\n');
                }
            }
            send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        }
        // Only a missing QQ app reaches the listener; unlike the QQ SDK, onComplete and onCancel
        // never come.
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ cannot share this", e.toString()));
        }
    }
}
