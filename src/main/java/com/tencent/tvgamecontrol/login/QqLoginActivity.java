/*
 * Drives an account login through a shared WtloginHelper and, when the launch extras ask for it,
 * fetches per-game tokens, reporting outcomes to LoginManager and PhoneLoginInfo. onCreate picks
 * one of two paths. doLogin tries a password-free ticket request, then a quick-login activity,
 * then the typed form, while doGetGameToken requests game tickets directly. Every request is
 * asynchronous: results arrive in mListener or, for child activities, in onActivityResult, and
 * successful paths run resolveUserInfo or resolveGameToken before finish(). The static
 * sLoginHelper and mContext outlive an instance and are used by the static helpers, while the
 * PhoneLoginInfo singleton carries the current account between steps.
 */
package com.tencent.tvgamecontrol.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.common.logcfg.DeviceType;
import com.tencent.common.logcfg.LogCfgResolver;
import com.tencent.common.logcfg.RequestLogCfgProtocol;
import com.tencent.common.tlog.TLogReporter;
import com.tencent.commonsdk.log.LogReportServiceHelper;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.commonsdk.util.Constant;
import com.tencent.commonsdk.util.Util;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.TvGameControlApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class QqLoginActivity extends Activity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: REQ_QLOGIN
     * for the quick-login activity, REQ_VCODE for VerifyCodeActivity.
     */
    public static final int REQ_QLOGIN = 1;
    public static final int REQ_VCODE = 2;
    public static final String TAG = QqLoginActivity.class.getSimpleName();
    /**
     * Created in onCreate by the first instance and reused by later ones; the static clear methods
     * tolerate it still being null.
     */
    public static WtloginHelper sLoginHelper = null;
    /**
     * 8422400 - 1024 is 0x808000, so the mask asks only for the 0x8000 and 0x800000 tickets that
     * resolveGameToken reads back; bit 0x800000 being set is also what makes isGettingGameToken
     * route the callback to the game-token branch.
     */
    private static final int mGameSigMap = 8422400 - 1024;   //只请求两个ticket
    /**
     * Holds the last created instance; showDialog casts it to Activity to decide whether to show,
     * whatever context it is given.
     */
    private static Context mContext = null;

    private ViewGroup layoutInput, layoutLink, layoutLogining;
    private EditText name, pswd;
    private Button login;

    /**
     * 1577184 is 0x1810E0, which covers ticket types 32, 64, 128, 4096, 524288 and 1048576 read by
     * resolveUserInfo; bit 0x800000 is clear, so password-free callbacks for this mask take the
     * account-login branch.
     */
    private int mMainSigMap = 1577184;

    /**
     * Login button handler: validates the form, then requests tickets with the typed password or
     * without one, depending on what IsNeedLoginWithPasswd says for the typed account.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    StatisticsReporter.getInstance().reportEvent("LoginUseNativeLogin", true, -1, -1, null, true);
                    // Empty or whitespace-only fields end the click with only a log line; the user
                    // sees no message.
                    if ("".equals(name.getText().toString().trim())) {
                        TvLog.logErr(TAG, "onClick: name empty", false);
                        break;
                    }

                    if ("".equals(pswd.getText().toString().trim())) {
                        TvLog.logErr(TAG, "onClick: pswd empty", false);
                        break;
                    }

                    // The untrimmed account is stored before the request, so the listener's
                    // null-account check passes and resolveUserInfo later looks up this exact
                    // string.
                    PhoneLoginInfo.getInstance().mUserAccount = name.getText().toString();
                    int ret;
                    WUserSigInfo sigInfo = new WUserSigInfo();
                    if (sLoginHelper.IsNeedLoginWithPasswd(name.getText().toString(), 615002046L)) {
                        ret = sLoginHelper.GetStWithPasswd(name.getText().toString(), 615002046L
                                , 1L, mMainSigMap, pswd.getText().toString(), sigInfo);
                        TvLog.log(TAG, "onClick: GetStWithPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + ") returns " + ret, true);
                    } else {
                        ret = sLoginHelper.GetStWithoutPasswd(name.getText().toString(), 615002046L
                                , 615002046L, 1L, mMainSigMap, sigInfo);
                        TvLog.log(TAG, "onClick: GetStWithoutPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + ") returns " + ret, true);
                    }

                    // Any return other than -1001 is logged as an error; the login outcome itself
                    // is handled when the helper calls mListener.
                    if (ret != -1001) {
                        TvLog.logErr(TAG, "onClick: GetStWithPasswd/GetStWithoutPasswd error, ret=" + ret, false);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the helper's asynchronous results for both ticket requests and turns them into
     * activity results, LoginManager notifications, dialogs or the picture-verification step.
     */
    private WtloginListener mListener = new WtloginListener() {

        // Tells a game-token request from an account login by the 0x800000 bit of the requested
        // mask: mGameSigMap (0x808000) has it, mMainSigMap (0x1810E0) does not.
        private boolean isGettingGameToken(int sigMap) {
            return (sigMap & 0x800000) != 0;
        }

        @Override
        public void OnGetStWithPasswd(String userAccount, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid, String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
            TvLog.log(TAG, "OnGetStWithPasswd" + " userAccount=" + userAccount + ", dwSrcAppid=" + dwSrcAppid + ", dwMainSigMap=" + dwMainSigMap
                    + ", dwSubDstAppid=" + dwSubDstAppid + ", ret=" + ret + ", errMsg=" + errMsg.getMessage(), true);

            // With no recorded account the result can't be tied to a request, so the activity
            // cancels and reports code 30000 to LoginManager instead.
            if (PhoneLoginInfo.getInstance().mUserAccount == null) {
                TvLog.logErr(TAG, "OnGetStWithPasswd: request userAccount is null! ignore the result", true);
                setResult(RESULT_CANCELED);
                LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 30000);
                finish();
                return;
            }

            // Stored before branching so every outcome, failures included, leaves its code and
            // message in PhoneLoginInfo; resolveUserInfo adds the UIN to its report only when
            // mLoginResult is 0.
            PhoneLoginInfo.getInstance().mLoginResult = ret;
            PhoneLoginInfo.getInstance().mLoginResultMsg = errMsg.getMessage();

            // On success, tickets and user info are copied into PhoneLoginInfo before setResult
            // and LoginManager are notified, then the activity closes.
            if (ret == 0) {
                resolveUserInfo(dwSrcAppid);
                setResult(RESULT_OK);
                LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, ret);
                finish();
            } else if (ret == 160) {
                showDialog(QqLoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
            } else if (ret == 2) {
                byte[] image_buf = sLoginHelper.GetPictureData(userAccount);
                if (image_buf != null) {
                    String prompt_value = getImagePrompt(userAccount, sLoginHelper.GetPicturePrompt(userAccount));

                    Intent intent = new Intent();
                    intent.setClass(QqLoginActivity.this, VerifyCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("CODE", image_buf);
                    bundle.putString("PROMPT", prompt_value);
                    bundle.putString("ACCOUNT", userAccount);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQ_VCODE);
                }
            } else {
                showDialog(QqLoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
            }
        }

        @Override
        public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid, int dwMainSigMap
                , long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
            TvLog.log(TAG, "OnGetStWithoutPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + "): " +
                    "userAccount=" + userAccount + ", dwSrcAppid=" + dwSrcAppid + ", dwDstAppid=" + dwDstAppid + ", dwMainSigMap="
                    + dwMainSigMap + ", dwSubDstAppid=" + dwSubDstAppid + ", ret=" + ret + ", errMsg=" + errMsg.getMessage(), true);

            // On success the requested mask picks the branch: an account login fills
            // PhoneLoginInfo and calls onLoginResult, while a game-token request hands the parsed
            // tokens to onGetJaltaLioToken.
            if (ret == 0) {
                if (!isGettingGameToken(dwMainSigMap)) {
                    if (PhoneLoginInfo.getInstance().mUserAccount == null) {
                        TvLog.logErr(TAG, "OnGetStWithoutPasswd: request userAccount is null! ignore the result", true);
                        setResult(RESULT_CANCELED);
                        LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 30000);
                        finish();
                        return;
                    }

                    PhoneLoginInfo.getInstance().mLoginResult = ret;
                    PhoneLoginInfo.getInstance().mLoginResultMsg = errMsg.getMessage();

                    resolveUserInfo(dwSrcAppid);
                    setResult(RESULT_OK);
                    LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, ret);
                    finish();
                } else {
                    // This branch does not update mLoginResult, so PhoneLoginInfo keeps the result
                    // of the previous login.
                    GameTokenInfo gameTokenInfo = resolveGameToken(dwDstAppid, userSigInfo);
                    setResult(RESULT_OK);
                    LoginManager.getInstance().onGetJaltaLioToken(gameTokenInfo.appId, gameTokenInfo.openId
                            , gameTokenInfo.accessToken, gameTokenInfo.payToken);
                    finish();
                }
            } else if (ret == 15) {
                showDialog(QqLoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
                changeControlState(false);
            } else if (!isFinishing()) {
                showDialog(QqLoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
            }
        }
    };

    /**
     * Applies the logging settings requested at the end of resolveUserInfo; only the
     * controller-side response is acted on, and the TV-side one is ignored.
     */
    private class LoginClientDataListener implements RequestLogCfgProtocol.LogCfgListener {

        @Override
        public void onTvResponse(LogCfgResolver.TvClientData data) {
            //tv
        }

        @Override
        public void onControllerResponse(LogCfgResolver.ControllerClientData data) {
            //control
            if (data != null) {
                TvLog.setPrintLogToFile(data.printLocalLogToFile);
                TvLog.setPrintLog(data.printLogToLogCat);
                LogReportServiceHelper.getInstance().setClientDataInfo(data.activeLogReport, data.passiveLogReport
                        , data.reportDataSize, data.startTime, data.endTime, data.logLevel);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TvLog.log(TAG, "onCreate: entrance", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_login);
        mContext = this;

        layoutInput = (ViewGroup) findViewById(R.id.layoutInput);
        layoutLink = (ViewGroup) findViewById(R.id.layoutLink);
        layoutLogining = (ViewGroup) findViewById(R.id.layoutLogining);

        name = (EditText) findViewById(R.id.name);
        pswd = (EditText) findViewById(R.id.pswd);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(onClick);

        // The helper is built only once per process; later instances reuse it and rely on onResume
        // or doGetGameToken to point its listener at their own mListener.
        if (sLoginHelper == null) {
            util.LOGCAT_OUT = true;
            sLoginHelper = new WtloginHelper(TvGameControlApplication.getApplication());
            sLoginHelper.SetImgType(4);
            sLoginHelper.SetListener(mListener);
        }

        // With getGameToken set, silent is unused and only gameAppId matters; a missing gameAppId
        // defaults to 0.
        boolean silent = getIntent().getExtras().getBoolean("silent", false);
        boolean getGameToken = getIntent().getExtras().getBoolean("getGameToken", false);
        long gameAppId = getIntent().getExtras().getLong("gameAppId", 0);
        TvLog.log(TAG, "onCreate: silent=" + silent + ", getGameToken=" + getGameToken + ", gameAppId=" + gameAppId, true);

        if (!getGameToken) {
            doLogin(silent); // silent login or input account to login
        } else {
            doGetGameToken(gameAppId); // get game token directly
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static helper may still hold the listener of an earlier instance, which would then
        // receive this instance's callbacks; re-registering routes them here.
        sLoginHelper.SetListener(mListener); // 重新设置回调监听
    }

    @Override
    protected void onStop() {
        TvLog.log(TAG, "onStop: entrance", true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TvLog.log(TAG, "onDestroy: entrance", true);
        super.onDestroy();
    }

    /**
     * Tries the least interactive login first: password-free tickets if the helper says no
     * password is needed, else quick login through another app, else the typed form; silent mode
     * allows only the first.
     */
    private void doLogin(boolean silent) {
        TvLog.log(TAG, "doLogin: entrance", true);
        // Prefills the form from the previous login and makes that account current; with no
        // previous login, mUserAccount keeps whatever PhoneLoginInfo already held.
        WloginLastLoginInfo llinfo = sLoginHelper.GetLastLoginInfo();
        if (llinfo != null) {
            name.setText(llinfo.mAccount);
            PhoneLoginInfo.getInstance().mUserAccount = llinfo.mAccount;
            if (llinfo.mAccount.length() > 0) {
                if (sLoginHelper.IsUserHaveA1(llinfo.mAccount, 615002046L)) {
                    pswd.setText("123456");
                } else {
                    pswd.setText("");
                }
            }
        }

        StatisticsReporter.getInstance().reportEvent("StartUpLoginActivity", true, -1, -1, null, true);

        int ret;
        // The check uses the account recorded above, so a returning user with stored credentials
        // is logged in without input; the result arrives in OnGetStWithoutPasswd.
        if (!sLoginHelper.IsNeedLoginWithPasswd(PhoneLoginInfo.getInstance().mUserAccount, 615002046L)) {
            changeControlState(true);
            ret = sLoginHelper.GetStWithoutPasswd(PhoneLoginInfo.getInstance().mUserAccount
                    , 615002046L, 615002046L, 1L, mMainSigMap, new WUserSigInfo());
            TvLog.log(TAG, "onCreate: GetStWithoutPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + ") returns " + ret, true);
        } else {
            // Silent callers get -30000 both as the activity result and through onLoginResult, and
            // the activity closes without showing anything.
            if (silent) {
                TvLog.log(TAG, "doLogin: silent and not direct login, finish, account=" + PhoneLoginInfo.getInstance().mUserAccount, true);
                PhoneLoginInfo.getInstance().mLoginResult = -30000;
                setResult(-30000);
                LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, -30000);
                finish();
                return;
            }

            // Quick login is tried only when the package is installed; if the intent can't be
            // built or started, control falls through to the input form.
            if (Util.isPackageAvailable(this, "com.tencent.mobileqq")) {
                TvLog.log(TAG, "doLogin: doQqQuicklogin", true);
                changeControlState(true);
                if (doQqQuicklogin()) {
                    return; // 直接登录,结果返回在onActivityResult(). 否则输入帐号密码方式,返回在mListener.回调里面
                }
            }

            TvLog.log(TAG, "doLogin: input mame and pswd", true);
            changeControlState(false);
        }
    }

    /**
     * Password-free OpenKey request for gameAppId on the currently recorded account; the outcome
     * arrives in OnGetStWithoutPasswd, where bit 0x800000 of mGameSigMap routes it to
     * resolveGameToken.
     */
    public void doGetGameToken(long gameAppId) {
        TvLog.log(TAG, "doGetGameToken: gameAppId=" + gameAppId, true);

        //提交请求,这个请求是异步的
        WUserSigInfo sigInfo = new WUserSigInfo();
        // Set here because this runs from onCreate, before onResume re-registers the listener.
        sLoginHelper.SetListener(mListener);
        int ret = sLoginHelper.GetOpenKeyWithoutPasswd(PhoneLoginInfo.getInstance().mUserAccount
                , 615002046L, gameAppId, mGameSigMap, sigInfo);

        TvLog.log(TAG, "getGameToken: GetOpenKeyWithoutPasswd(" + PhoneLoginInfo.getInstance().mUserAccount
                + ", " + gameAppId + ") returns " + ret, true);
    }

    /**
     * Returns true only when the quick-login activity was started and its result will come to
     * onActivityResult; false covers a null intent, which also shows a toast, and a missing target
     * activity.
     */
    private boolean doQqQuicklogin() {
        boolean retVal = true;
        StatisticsReporter.getInstance().reportEvent("LoginUseQQ", true, -1, -1, null, true);
        Intent intent = sLoginHelper.PrepareQloginIntent(615002046L, 1, "1");
        if (intent == null) {
            Toast.makeText(this, "4.6以上版本手Q才能支持快速登录", Toast.LENGTH_LONG).show();
            retVal = false;
            TvLog.logErr(TAG, "doQqQuicklogin: NOT support quick login", true);
        } else {
            try {
                startActivityForResult(intent, REQ_QLOGIN);
            } catch (ActivityNotFoundException e) {
                TvLog.logErr(TAG, "doQqQuicklogin: startActivityForResult doQqQuicklogin failed, e=" + e.toString(), true);
                retVal = false;
            }
        }
        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TvLog.log(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data, true);

        switch (requestCode) {
            case REQ_QLOGIN:
                // Cancelling, or returning no data, ends the whole login with code 30000.
                if (resultCode == RESULT_CANCELED || data == null) {
                    TvLog.log(TAG, "onActivityResult: user canceled doQqQuicklogin", true);
                    setResult(RESULT_CANCELED);
                    LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 30000);
                    finish();
                    break;
                }

                // The resolved signature info supplies the uin, which becomes the current account;
                // GetStWithPasswd is then called with an empty password, so the final result
                // arrives in OnGetStWithPasswd like a typed login.
                WUserSigInfo sigInfo = sLoginHelper.ResolveQloginIntent(data);
                // A failed resolve is only logged; no result is set and the activity remains open.
                if (sigInfo == null) {
                    TvLog.logErr(TAG, "onActivityResult: resolveQloginIntent error!", true);
                    break;
                }
                PhoneLoginInfo.getInstance().mUserAccount = String.valueOf(sigInfo.uin);
                int ret = sLoginHelper.GetStWithPasswd(sigInfo.uin, 615002046L, 1L, mMainSigMap, "", sigInfo);
                TvLog.log(TAG, " GetStWithPasswd(" + sigInfo.uin + ") returns " + ret, true);
                break;

            case REQ_VCODE:
                // Without data nothing is reported and the activity stays on its current view.
                if (data == null) {
                    TvLog.log(TAG, "onActivityResult: user canceled vcode", true);
                    break;
                }
                Bundle bundle = data.getExtras();
                // A result code of 0 from VerifyCodeActivity counts as a completed login and runs
                // the listener's success sequence with the fixed app id as ticket source;
                // otherwise the ERRMSG parcelable, if present, is shown.
                if (resultCode == 0) {
                    resolveUserInfo(615002046L);
                    setResult(RESULT_OK);
                    LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, resultCode);
                    finish();
                } else {
                    ErrMsg errMsg = bundle.getParcelable("ERRMSG");
                    if (errMsg != null) {
                        showDialog(this, errMsg.getTitle(), errMsg.getMessage());
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * true shows only the waiting layout, false only the input layout; layoutLink stays hidden in
     * both states.
     */
    private void changeControlState(boolean isWaitingLogin) {
        if (isWaitingLogin) {
            layoutInput.setVisibility(View.GONE);
            layoutLink.setVisibility(View.GONE);
            layoutLogining.setVisibility(View.VISIBLE);
        } else {
            layoutInput.setVisibility(View.VISIBLE);
            layoutLink.setVisibility(View.GONE);
            layoutLogining.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the logged-in user's profile and local tickets into PhoneLoginInfo and starts the
     * reporting that needs the uin; every lookup is keyed by mUserAccount, which must already hold
     * the account that just logged in.
     */
    private void resolveUserInfo(long dwSrcAppid) {
        WloginSimpleInfo info = new WloginSimpleInfo();
        sLoginHelper.GetBasicUserInfo(PhoneLoginInfo.getInstance().mUserAccount, info);

        Map<String,String> params = new HashMap<String,String>();
        // The UIN and platform are attached only when mLoginResult is 0; otherwise LoginSuccess is
        // reported with an empty map.
        if(PhoneLoginInfo.getInstance().mLoginResult==0) {
            params.put("UIN", Long.toString(info._uin));
            params.put("loginPlatform", Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue()));
        }

        StatisticsReporter.getInstance().reportEvent("LoginSuccess", true, -1, -1, params, true);
        PhoneLoginInfo.getInstance().mUin = info._uin;
        PhoneLoginInfo.getInstance().mNick = new String(info._nick);
        PhoneLoginInfo.getInstance().mImgUrl = new String(info._img_url);

        LogReportServiceHelper.getInstance().setUserInfo(PhoneLoginInfo.getInstance().mUin, null, Util.getMac(this), DeviceType.Control.getDeviceType());

        // 登录TLog
        TLogReporter.setUin(Long.toString(info._uin));
        CrashReport.setUserId(this, Long.toString(info._uin));

        // 请求后台动态配置接口
        RequestLogCfgProtocol logCfgProtocol = new RequestLogCfgProtocol();
        // The config arrives asynchronously in LoginClientDataListener, which updates TvLog and
        // LogReportServiceHelper.
        logCfgProtocol.requestLogCfg(DeviceType.Control, Util.getVersionCode(this), 10000L, Util.getMac(this), new LoginClientDataListener());

        // 远程控制登录日志上报
        TLogReporter.reportLogin(TLogReporter.LoginType.Login.getValue()
                , TLogReporter.PlatId.Android.getValue(), 0
                , "NULL", Util.getGLVersion(this)
                , Util.getOperatorName(this), Util.getNetConnectState(this));

        TvLog.log(TAG, "resolveUserInfo simple info: account=" + PhoneLoginInfo.getInstance().mUserAccount
                + ", uin=" + PhoneLoginInfo.getInstance().mUin + ", nick=" + PhoneLoginInfo.getInstance().mNick
                + ", imgurl=" + PhoneLoginInfo.getInstance().mImgUrl, true);

        // Each GetLocalTicket call reads one ticket type from local storage for the account and
        // source app; types 64 and 262144 are only logged, the rest are stored.
        Ticket ut;
        ut = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid, 64);
        TvLog.log(TAG, "resolveUserInfo a2:"
                + " create_time:" + ut._create_time
                + " expire_time:" + ut._expire_time, true);

        ut = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid, 262144);
        TvLog.log(TAG, "resolveUserInfo d2 resolved", true);

        Ticket skt;
        skt = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid, 128);
        // st and stWeb go through util.buf_to_string, while the other tickets are stored as new
        // String over their raw bytes.
        PhoneLoginInfo.getInstance().mSt = util.buf_to_string(skt._sig);
        PhoneLoginInfo.getInstance().mStKey = new String(skt._sig_key);
        TvLog.log(TAG, "resolveUserInfo st resolved", true);
        TvLog.log(TAG, "resolveUserInfo stKey resolved", true);

        skt = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid, 4096);
        PhoneLoginInfo.getInstance().mSKey = new String(skt._sig);
        TvLog.log(TAG, "resolveUserInfo skey resolved", true);

        skt = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid, 1048576);
        PhoneLoginInfo.getInstance().mPSKey = new String(skt._sig);
        TvLog.log(TAG, "resolveUserInfo sPSkey resolved", true);

        skt = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid, 32);
        PhoneLoginInfo.getInstance().mStWeb = util.buf_to_string(skt._sig);
        TvLog.log(TAG, "resolveUserInfo stweb resolved", true);

        skt = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid, 524288);
        PhoneLoginInfo.getInstance().mSid = new String(skt._sig);
        TvLog.log(TAG, "resolveUserInfo mSid resolved", true);
    }

    /**
     * Token set passed to LoginManager.onGetJaltaLioToken; appId stays -1 until resolveGameToken
     * fills it.
     */
    public class GameTokenInfo {
        public long appId = -1;
        public String openId;
        public String accessToken;
        public String payToken;
    }

    /**
     * Hex-encodes a byte array as two uppercase digits per byte, high nibble first; masking with
     * 0x0F removes sign extension, so {0x1A, (byte) 0xF0} gives "1AF0", and a null or empty array
     * gives "".
     */
    private String bufToUpperCaseString(byte[] buf) {
        String tmp = "";
        if (buf == null) {
            return tmp;
        }
        for (int i = 0; i < buf.length; i++) {
            tmp += Integer.toHexString((buf[i] >> 4) & 0x0F);
            tmp = tmp.toUpperCase();
            tmp += Integer.toHexString(buf[i] & 0x0F);
            tmp = tmp.toUpperCase();
        }
        return tmp;
    }

    /**
     * Builds the token set from the callback's signature info: openId from the sig key of ticket
     * 0x4000, accessToken and payToken from the sigs of 0x8000 and 0x800000, each hex-encoded.
     */
    private GameTokenInfo resolveGameToken(long appId, WUserSigInfo userSigInfo) {
        GameTokenInfo gameTokenInfo = new GameTokenInfo();
        gameTokenInfo.appId = appId;
        byte[] ticket;

        // openId
        ticket = WtloginHelper.GetTicketSigKey(userSigInfo, 0x4000);
        gameTokenInfo.openId = bufToUpperCaseString(ticket);

        // accessToken
        ticket = WtloginHelper.GetTicketSig(userSigInfo, 0x8000);
        gameTokenInfo.accessToken = bufToUpperCaseString(ticket);

        // payToken
        ticket = WtloginHelper.GetTicketSig(userSigInfo, 0x800000);
        gameTokenInfo.payToken = bufToUpperCaseString(ticket);

        TvLog.log(TAG, "resolveGameToken: openId=" + gameTokenInfo.openId, true);
        return gameTokenInfo;
    }

    /**
     * Shows a one-button dialog whose button only dismisses it.
     */
    public static void showDialog(Context context, String title, String msg) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setNegativeButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // 当前登录Activity正在结束时不显示对话框
        if (!((Activity) mContext).isFinishing()) {
            dlg.show();
        }
    }

    /**
     * Parses the buffer as a 4-byte entry count followed by entries of 1-byte key length, key,
     * 4-byte value length and value, returning the value of the first key equal to pic_reason, or
     * null.
     */
    public static String getImagePrompt(String userAccount, byte[] imagePrompt) {
        String prompt_value = null;
        // Buffers of 3 bytes or fewer can't hold the count and yield null.
        if (imagePrompt != null && imagePrompt.length > 3) {
            int pos = 0;
            int dwCnt = util.buf_to_int32(imagePrompt, pos);
            pos += 4;

            for (int i = 0; i < dwCnt; i++) {
                String key_data = null;
                String value = null;

                // Each read is bounds-checked first; a truncated entry ends parsing and returns
                // null, since a match breaks out at once. For example, count 1, key length 10, key
                // pic_reason, value length 3 and value abc fill 22 bytes and return abc.
                if (imagePrompt.length < pos + 1) {
                    return prompt_value;
                }
                int key_len = util.buf_to_int8(imagePrompt, pos);
                pos += 1;

                if (imagePrompt.length < pos + key_len) {
                    return prompt_value;
                }
                key_data = new String(imagePrompt, pos, key_len);
                pos += key_len;

                if (imagePrompt.length < pos + 4) {
                    return prompt_value;
                }

                int value_len = util.buf_to_int32(imagePrompt, pos);
                pos += 4;

                if (imagePrompt.length < pos + value_len) {
                    return prompt_value;
                }
                value = new String(imagePrompt, pos, value_len);
                pos += value_len;

                util.LOGI("key_data:" + key_data + " value:" + value);
                if (key_data.equals("pic_reason")) {
                    prompt_value = value;
                    break;
                }
            }
        }
        return prompt_value;
    }

    /**
     * Erases the current account's stored login data for the fixed app id when the helper exists,
     * then resets PhoneLoginInfo in either case.
     */
    public static void clearCurrentLoginData() {
        TvLog.log(TAG, "clearCurrentLoginData: entrance", false);
        if (null != sLoginHelper) {
            sLoginHelper.ClearUserLoginData(PhoneLoginInfo.getInstance().mUserAccount, 615002046L);
        }
        PhoneLoginInfo.resetInstance();
    }

    /**
     * Erases stored data for every account and app id the helper lists, then resets
     * PhoneLoginInfo; if no instance has created the helper, only the reset happens.
     */
    public static void clearAllLoginData() {
        TvLog.log(TAG, "clearAllLoginData: entrance", false);
        if (null != sLoginHelper) {
            List<WloginLoginInfo> tmp = sLoginHelper.GetAllLoginInfo();
            for (WloginLoginInfo info : tmp) {
                sLoginHelper.ClearUserLoginData(info.mAccount, info.mAppid);
            }
        }
        PhoneLoginInfo.resetInstance();
    }
}
