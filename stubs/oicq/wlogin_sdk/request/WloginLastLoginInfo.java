/*
 * Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk), which is not published on any registry; QQ
 * sign-in is not rebuilt here. See request/WtloginHelper for what the stand-in does.
 */
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
    public String mAccount;

    public WloginLastLoginInfo(String account) {
        mAccount = account;
    }
}
