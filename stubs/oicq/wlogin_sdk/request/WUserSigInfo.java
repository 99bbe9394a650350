/*
 * Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk), which is not published on any registry; QQ
 * sign-in is not rebuilt here. See request/WtloginHelper for what the stand-in does.
 */
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

/** A login's tickets, by ticket bit. */
public class WUserSigInfo {
    public String uin;
    final Map<Integer, byte[]> sigs = new HashMap<Integer, byte[]>();
    final Map<Integer, byte[]> sigKeys = new HashMap<Integer, byte[]>();
}
