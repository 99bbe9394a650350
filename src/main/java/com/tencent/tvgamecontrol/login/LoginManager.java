package com.tencent.tvgamecontrol.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.Constant;
import com.tencent.tvgamecontrol.database.AppOpenInfoDao;
import com.tencent.tvgamecontrol.database.DatabaseManager;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.net.SocketComm;

/**
 * 登录管理：按电视端要求的帐号类型打开登录页，并把登录结果（101）和应用票据（111）回复给电视。
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    /** The result code of a login the user cancelled. */
    private static final int USER_CANCELED = 30000;

    private static final LoginManager sInstance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return sInstance;
    }

    /** QQ and WeChat open their own screens; no account type lets the user choose. */
    public void startLogin(Context context, boolean silent, Constant.AccountType accountType) {
        TvLog.log(TAG, "startLogin silent=" + silent + ", accountType=" + accountType, true);
        Intent intent;
        if (accountType == Constant.AccountType.ACCOUNT_QQ) {
            intent = new Intent(context, QqLoginActivity.class);
            intent.putExtra("silent", silent);
            intent.putExtra("getGameToken", false);
        } else if (accountType == Constant.AccountType.ACCOUNT_WX) {
            intent = new Intent(context, WxAuthGuideActivity.class);
        } else {
            intent = new Intent(context, SelectAccountTypeActivity.class);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Answers the TV's request for an app's tokens: from the tokens kept for that app when the TV
     * allows it, else through the QQ login screen in token mode.
     */
    public void startGetToken(Context context, long appId, boolean useTokenCache) {
        AppOpenInfoDao dao = DatabaseManager.getInstance().getAppOpenInfoDao();
        // The lookup is skipped when the TV disallows the cache or there is no DAO. unique gives
        // null when the app has no row. The UNIQUE column rules out more than one row.
        AppOpenInfo cached = !useTokenCache || dao == null ? null
                : dao.queryBuilder().where(AppOpenInfoDao.Properties.AppId.eq(appId)).unique();
        if (cached != null) {
            // Cached tokens go through the same path as fresh ones, which rewrites the row and
            // answers the TV.
            onGetJaltaLioToken(appId, cached.getOpenId(), cached.getAccessToken(), cached.getPayToken());
            return;
        }
        Intent intent = new Intent(context, QqLoginActivity.class);
        intent.putExtra("getGameToken", true);
        intent.putExtra("gameAppId", appId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Tells the TV how a login ended: 0 logged in, 30000 cancelled, else failed. */
    public void onLoginResult(Constant.AccountType accountType, int code) {
        TvLog.log(TAG, "onLoginResult accountType=" + accountType + ", code=" + code, true);
        PhoneLoginInfo info = PhoneLoginInfo.getInstance();
        // The message is sent only for a non-zero code, and a null message becomes "".
        String msg = code == 0 || info.mLoginResultMsg == null ? "" : info.mLoginResultMsg;
        // The code is sent as a short. 30000 fits, but codes above 32767 would wrap.
        SocketComm.getInstance().sendData(DataPackage.packLoginResponse((short) code, msg, code == USER_CANCELED,
                accountType, info.mUserAccount, info.mUin, info.mOpenId, info.mNick, info.mImgUrl, info.mSt,
                info.mStKey, info.mSKey, info.mPSKey, info.mSid));
    }

    /** An app's tokens: kept for the next request, and sent to the TV. */
    public void onGetJaltaLioToken(long appId, String openId, String accessToken, String payToken) {
        TvLog.log(TAG, "onGetJaltaLioToken appId=" + appId, true);
        AppOpenInfoDao dao = DatabaseManager.getInstance().getAppOpenInfoDao();
        if (dao != null) {
            // With a null id this inserts. The UNIQUE APP_ID makes SQLite replace the app's older
            // row.
            dao.insertOrReplace(new AppOpenInfo(null, appId, openId, accessToken, payToken));
        }
        SocketComm.getInstance().sendData(
                DataPackage.packOpenLoginResponse((short) 0, "", false, appId, openId, accessToken, payToken));
    }

    /** The user left the WeChat guide: the TV's login request ends as cancelled. */
    public void onWxAuthCanceled() {
        TvLog.log(TAG, "onWxAuthCanceled", true);
        // A cancel sends no account data: uin 0 and every string null.
        SocketComm.getInstance().sendData(DataPackage.packLoginResponse((short) USER_CANCELED, "", true,
                Constant.AccountType.ACCOUNT_WX, null, 0, null, null, null, null, null, null, null, null));
    }
}
