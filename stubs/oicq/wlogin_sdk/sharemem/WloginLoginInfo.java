/*
 * Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk), which is not published on any registry; QQ
 * sign-in is not rebuilt here. See request/WtloginHelper for what the stand-in does.
 */
package oicq.wlogin_sdk.sharemem;

public class WloginLoginInfo {
    public String mAccount;
    public long mAppid;

    public WloginLoginInfo(String account, long appid) {
        mAccount = account;
        mAppid = appid;
    }
}
