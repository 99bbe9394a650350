/*
 * Holds one shared record of the phone-side login: account type, result code and message, user
 * identity, and session tickets and tokens, plus app credentials as constants. Callers reach it
 * through getInstance, which builds it lazily; resetInstance drops it so the next getInstance
 * returns fresh defaults.
 */
package com.tencent.tvgamecontrol.login;

import com.tencent.commonsdk.util.Constant;

public class PhoneLoginInfo {
    private static PhoneLoginInfo instance = null;
    public Constant.AccountType mAccountType  = Constant.AccountType.ACCOUNT_QQ;
    /**
     * Starts at -1 until a login result is stored.
     */
    public int mLoginResult = -1;
    public String mUserAccount;
    public String mLoginResultMsg = "";

    public String mNick = null;
    public String mImgUrl = null;
    public long mUin = 0;
    public String mSt = null;
    public String mStKey = null;
    public String mSKey = null;
    public String mPSKey = null;
    public String mStWeb = null;
    public String mSid = null;
    public String mOpenId = null;
    public String mAccessToken = null;

    // 腾讯游戏QQ登录信息
    public final static long TV_GAME_QQ_APP_ID = 0L;
    public final static long TV_GAME_QQ_SUB_APP_ID =1;

    // 腾讯游戏微信登陆信息
    public final static String TV_GAME_WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String TV_GAME_WX_SECRET = "YOUR_WX_SECRET";

    private PhoneLoginInfo() {
    }

    public static PhoneLoginInfo getInstance() {
        if (instance == null) {
            synchronized (PhoneLoginInfo.class) {
                // Rechecked under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new PhoneLoginInfo();
                }
            }
        }
        return instance;
    }

    /**
     * References already taken keep pointing at the old record.
     */
    public static void resetInstance() {
        synchronized (PhoneLoginInfo.class) {
            instance = null;
        }
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid){
        this.mSid = sid;
    }
}
