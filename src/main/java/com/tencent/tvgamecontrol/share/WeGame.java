package com.tencent.tvgamecontrol.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.common.protocol.ShareProtocol;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tvgamecontrol.share.api.ShareRet;
import com.tencent.tvgamecontrol.share.api.WeGameNotifyGame;
import com.tencent.tvgamecontrol.share.api.eQQScene;
import com.tencent.tvgamecontrol.share.api.eWechatScene;
import com.tencent.tvgamecontrol.share.consts.CallbackFlag;
import com.tencent.tvgamecontrol.share.qq.ApiName;

import java.util.Arrays;

/**
 * 游戏分享：把电视端游戏的分享请求交给手机QQ或微信。
 * A share stays pending (getIsSharing) until its back end reports or the app comes back to the
 * front (WeGameNotifyGame); either way the TV gets one ShareProtocol answer (1011).
 */
public class WeGame {
    private static final String TAG = "WeGame";
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;

    private static final WeGame sInstance = new WeGame();

    public static WeGame getInstance() {
        return sInstance;
    }

    /** The game's ids with QQ and WeChat. */
    public static class MsdkBaseInfo {
        public String wxAppId;
        public String wxAppKey;
        public String qqAppId;
        public String qqAppKey;
        public String offerId;

        public MsdkBaseInfo(String wxAppId, String wxAppKey, String qqAppId, String qqAppKey, String offerId) {
            this.wxAppId = wxAppId;
            this.wxAppKey = wxAppKey;
            this.qqAppId = qqAppId;
            this.qqAppKey = qqAppKey;
            this.offerId = offerId;
        }
    }

    private Activity mActivity = null;
    private Tencent mTencent = null;
    private IWXAPI mWxApi = null;
    private volatile boolean mIsSharing = false;

    private WeGame() {
    }

    public void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        TvLog.log(TAG, "Initialized qqAppId=" + baseInfo.qqAppId + ", wxAppId=" + baseInfo.wxAppId, true);
        mActivity = activity;
        mTencent = Tencent.createInstance(baseInfo.qqAppId, activity.getApplicationContext());
        mWxApi = WXAPIFactory.createWXAPI(activity, baseInfo.wxAppId, false);
        mWxApi.registerApp(baseInfo.wxAppId);
    }

    public boolean getIsSharing() {
        return mIsSharing;
    }

    public void resetIsSharing() {
        mIsSharing = false;
    }

    private void report(boolean ok, int platform, int flag, String method, String desc) {
        mIsSharing = false;
        ShareRet ret = new ShareRet();
        ret.platform = platform;
        ret.flag = flag;
        ret.desc = desc;
        WeGameNotifyGame.getInstance().OnShareNotify(ok ? ShareProtocol.ShareResult_SUC : ShareProtocol.ShareResult_ERR,
                desc, method, ret);
    }

    private static byte[] first(byte[] data, int length) {
        return data == null || length < 0 || length >= data.length ? data : Arrays.copyOf(data, length);
    }

    private void shareToQQ(final String method, Bundle params) {
        if (mTencent == null) {
            report(false, QQPLATID, CallbackFlag.eFlag_Local_Invalid, method, "share is not initialized");
            return;
        }
        if (!Util.isPackageAvailable(mActivity, QQVersionApiManager.QQ_PKG_NAME)) {
            report(false, QQPLATID, CallbackFlag.eFlag_QQ_NotInstall, method, "QQ is not installed");
            return;
        }
        mIsSharing = true;
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                report(true, QQPLATID, CallbackFlag.eFlag_Succ, method, "");
            }

            @Override
            public void onError(UiError error) {
                report(false, QQPLATID, CallbackFlag.eFlag_Error, method, error.errorMessage);
            }

            @Override
            public void onCancel() {
                report(false, QQPLATID, CallbackFlag.eFlag_QQ_UserCancel, method, "cancelled");
            }
        });
        if (mIsSharing) {
            WeGameNotifyGame.getInstance().notifyShareProtocol();
        }
    }

    private static Bundle qqParams(int scene, String title, String desc) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putInt("cflag", scene == eQQScene.QQScene_QZone.val() ? 1 : 0);
        params.putString("title", title);
        params.putString("summary", desc);
        return params;
    }

    public void WGSendToQQ(int scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
        Bundle params = qqParams(scene, title, desc);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        shareToQQ(ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ, params);
    }

    public void WGSendToQQWithMusic(eQQScene scene, String title, String desc, String musicUrl, String musicDataUrl,
            String imgUrl) {
        Bundle params = qqParams(scene.val(), title, desc);
        params.putInt("req_type", 2);
        params.putString("targetUrl", musicUrl);
        params.putString("audio_url", musicDataUrl);
        params.putString("imageUrl", imgUrl);
        shareToQQ(ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC, params);
    }

    public void WGSendToQQWithPhoto(int scene, String imgPath) {
        String method = ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO;
        if (mActivity != null && Util.isPackageAvailable(mActivity, QQVersionApiManager.QQ_PKG_NAME)
                && !QQVersionApiManager.isSupport(mActivity, ApiName.WGSendToQQWithPhoto)) {
            report(false, QQPLATID, CallbackFlag.eFlag_QQ_NotSupportApi, method, "this QQ cannot share photos");
            return;
        }
        Bundle params = qqParams(scene, null, null);
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imgPath);
        shareToQQ(method, params);
    }

    private void shareToWeixin(String method, int scene, WXMediaMessage message) {
        if (mWxApi == null) {
            report(false, WXPLATID, CallbackFlag.eFlag_Local_Invalid, method, "share is not initialized");
            return;
        }
        if (!mWxApi.isWXAppInstalled()) {
            report(false, WXPLATID, CallbackFlag.eFlag_WX_NotInstall, method, "WeChat is not installed");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = method + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        mIsSharing = true;
        if (mWxApi.sendReq(req)) {
            WeGameNotifyGame.getInstance().notifyShareProtocol();
        } else {
            report(false, WXPLATID, CallbackFlag.eFlag_Error, method, "WeChat did not take the share");
        }
    }

    private static WXMediaMessage message(String title, String desc, String mediaTagName, byte[] thumb,
            WXMediaMessage.IMediaObject media) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.description = desc;
        message.mediaTagName = mediaTagName;
        message.thumbData = thumb;
        message.mediaObject = media;
        return message;
    }

    public void sendToWeixinWithUrl(int scene, String title, String desc, String webpageUrl, String mediaTagName,
            byte[] img, int imgLen) {
        shareToWeixin(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL, scene,
                message(title, desc, mediaTagName, first(img, imgLen), new WXWebpageObject(webpageUrl)));
    }

    /** An app message to a WeChat friend; messageExt comes back to the game when it is opened. */
    public void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumb, int thumbLen,
            String messageExt) {
        WXMediaMessage message = message(title, desc, mediaTagName, first(thumb, thumbLen), null);
        message.messageExt = messageExt;
        shareToWeixin(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN, SendMessageToWX.Req.WXSceneSession, message);
    }

    public void WGSendToWeixinWithPhoto(int scene, String mediaTagName, byte[] img, int imgLen) {
        WGSendToWeixinWithPhoto(scene, mediaTagName, img, imgLen, null, null);
    }

    public void WGSendToWeixinWithPhoto(int scene, String mediaTagName, byte[] img, int imgLen, String messageExt,
            String mediaAction) {
        WXMediaMessage message = message(null, null, mediaTagName, null, new WXImageObject(first(img, imgLen)));
        message.messageExt = messageExt;
        message.messageAction = mediaAction;
        shareToWeixin(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO, scene, message);
    }

    public void WGSendToWeixinWithMusic(eWechatScene scene, String title, String desc, String musicUrl,
            String musicDataUrl, String mediaTagName, byte[] img, int imgLen, String mediaExt, String mediaAction) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        WXMediaMessage message = message(title, desc, mediaTagName, first(img, imgLen), music);
        message.messageExt = mediaExt;
        message.messageAction = mediaAction;
        shareToWeixin(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC, scene.val(), message);
    }
}
