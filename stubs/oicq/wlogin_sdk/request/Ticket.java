/*
 * Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk), which is not published on any registry; QQ
 * sign-in is not rebuilt here. See request/WtloginHelper for what the stand-in does.
 */
package oicq.wlogin_sdk.request;

public class Ticket {
    public long _create_time;
    public long _expire_time;
    public byte[] _sig;
    public byte[] _sig_key;
}
