/*
 * Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk), which is not published on any registry; QQ
 * sign-in is not rebuilt here. This plain stand-in keeps its accounts on the device, in the app's
 * preferences: an account logged in once has its credential (A1) kept, and logs in again without
 * a password. The first login of an account on the device takes a password (any) and then a
 * picture code (any non-empty one), as a sign-in service asks of a new device. Tickets and app
 * tokens are derived from a secret made at that login. QQ quick login (through the QQ app) is not
 * supported. Results come to the listener on the main thread; the requests return -1001, queued.
 */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
    private static final int QUEUED = -1001;
    private static final int OPEN_ID_KEY = 0x4000;
    private static final String A1 = "a1_";
    private static final String LAST = "last";
    /** Accounts waiting for a picture code, with the app they log in to. */
    private static final Map<String, Long> sPendingCode = new HashMap<String, Long>();

    private final SharedPreferences mStore;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WtloginListener mListener = new WtloginListener();

    public WtloginHelper(Context context) {
        mStore = context.getSharedPreferences("wtlogin_stand_in", Context.MODE_PRIVATE);
    }

    public void SetImgType(int type) {
    }

    public void SetListener(WtloginListener listener) {
        mListener = listener;
    }

    private boolean hasA1(String account) {
        return account != null && mStore.contains(A1 + account);
    }

    public boolean IsNeedLoginWithPasswd(String account, long appid) {
        return !hasA1(account);
    }

    public boolean IsUserHaveA1(String account, long appid) {
        return hasA1(account);
    }

    private static ErrMsg ok() {
        return new ErrMsg("", "");
    }

    public int GetStWithPasswd(final String account, final long appid, final long subAppid, final int sigMap,
            final String passwd, final WUserSigInfo sigInfo) {
        final int ret;
        final ErrMsg errMsg;
        if (passwd == null || passwd.isEmpty() || account == null || account.trim().isEmpty()) {
            ret = 1;
            errMsg = new ErrMsg("Login failed", "Wrong account or password.");
        } else if (!hasA1(account)) {
            // a new device: the account proves itself with a picture code first
            sPendingCode.put(account, appid);
            ret = 2;
            errMsg = new ErrMsg("Verification", "Enter the code in the picture.");
        } else {
            login(account, sigInfo);
            ret = 0;
            errMsg = ok();
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnGetStWithPasswd(account, appid, sigMap, subAppid, passwd, sigInfo, ret, errMsg);
            }
        });
        return QUEUED;
    }

    public int GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid,
            final long subDstAppid, final int sigMap, final WUserSigInfo sigInfo) {
        final boolean known = hasA1(account);
        if (known) {
            login(account, sigInfo);
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnGetStWithoutPasswd(account, srcAppid, dstAppid, sigMap, subDstAppid, sigInfo,
                        known ? 0 : 15, known ? ok() : new ErrMsg("Login expired", "Please log in again."));
            }
        });
        return QUEUED;
    }

    /** The app's tokens (the sigMap's tickets and the open id) for the logged-in account. */
    public int GetOpenKeyWithoutPasswd(final String account, final long srcAppid, final long dstAppid,
            final int sigMap, final WUserSigInfo sigInfo) {
        final boolean known = hasA1(account);
        if (known) {
            sigInfo.uin = account;
            for (int bit = 1; bit != 0; bit <<= 1) {
                if ((sigMap & bit) != 0) {
                    sigInfo.sigs.put(bit, derive(account, dstAppid + ":" + bit));
                }
            }
            sigInfo.sigKeys.put(OPEN_ID_KEY, derive(account, dstAppid + ":openid"));
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnGetStWithoutPasswd(account, srcAppid, dstAppid, sigMap, 0, sigInfo, known ? 0 : 15,
                        known ? ok() : new ErrMsg("Login expired", "Please log in again."));
            }
        });
        return QUEUED;
    }

    /** Checks the picture code of an account waiting for one, and logs it in. */
    public int CheckPictureAndGetSt(final String account, final byte[] code, final WUserSigInfo sigInfo) {
        final int ret;
        final ErrMsg errMsg;
        if (!sPendingCode.containsKey(account)) {
            ret = 1;
            errMsg = new ErrMsg("Verification", "No code was asked for this account.");
        } else if (code == null || code.length == 0) {
            ret = 2;
            errMsg = new ErrMsg("Verification", "Wrong code, try the new picture.");
        } else {
            mStore.edit().putLong(A1 + account, sPendingCode.remove(account))
                    .putString(account, UUID.randomUUID().toString()).commit();
            login(account, sigInfo);
            ret = 0;
            errMsg = ok();
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnCheckPictureAndGetSt(account, code, sigInfo, ret, errMsg);
            }
        });
        return QUEUED;
    }

    public int RefreshPictureData(final String account, final WUserSigInfo sigInfo) {
        final byte[] picture = GetPictureData(account);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.OnRefreshPictureData(account, sigInfo, picture, picture == null ? 1 : 0, ok());
            }
        });
        return QUEUED;
    }

    public byte[] GetPictureData(String account) {
        if (!sPendingCode.containsKey(account)) {
            return null;
        }
        // A blank picture with no code drawn in it, unlike the sign-in SDK, whose picture comes
        // from the server.
        Bitmap picture = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(255, 248, 225));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Entries as int32 count, then int8 key length, key, int32 value length, value. */
    public byte[] GetPicturePrompt(String account) {
        if (!sPendingCode.containsKey(account)) {
            return null;
        }
        byte[] key = "pic_reason".getBytes(StandardCharsets.UTF_8);
        byte[] value = "This device is new to the account: enter the code in the picture."
                .getBytes(StandardCharsets.UTF_8);
        return java.nio.ByteBuffer.allocate(4 + 1 + key.length + 4 + value.length)
                .putInt(1).put((byte) key.length).put(key).putInt(value.length).put(value).array();
    }

    private void login(String account, WUserSigInfo sigInfo) {
        mStore.edit().putString(LAST, account).commit();
        if (sigInfo != null) {
            sigInfo.uin = account;
        }
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        String last = mStore.getString(LAST, null);
        return last == null ? null : new WloginLastLoginInfo(last);
    }

    /** QQ quick login goes through the QQ app, which the stand-in does not serve. */
    public Intent PrepareQloginIntent(long appid, long subAppid, String version) {
        return null;
    }

    public WUserSigInfo ResolveQloginIntent(Intent data) {
        return null;
    }

    private static long uinOf(String account) {
        try {
            return Long.parseLong(account.trim());
        } catch (NumberFormatException e) {
            return Math.abs((long) account.hashCode());
        }
    }

    public void GetBasicUserInfo(String account, WloginSimpleInfo info) {
        // The nick is made from the account here, unlike the sign-in SDK, which gives the
        // account's own nickname.
        info._uin = uinOf(account);
        info._nick = ("QQ " + account).getBytes(StandardCharsets.UTF_8);
        info._img_url = new byte[0];
    }

    private byte[] derive(String account, String what) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(
                    (mStore.getString(account, "") + ":" + what).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Ticket GetLocalTicket(String account, long appid, int sig) {
        Ticket ticket = new Ticket();
        // The times are set here, 30 days from now, unlike the sign-in SDK, which takes them from
        // the server's ticket.
        ticket._create_time = System.currentTimeMillis() / 1000;
        ticket._expire_time = ticket._create_time + 30L * 24 * 3600;
        ticket._sig = derive(account, appid + ":" + sig);
        ticket._sig_key = derive(account, appid + ":" + sig + ":key");
        return ticket;
    }

    public void ClearUserLoginData(String account, long appid) {
        mStore.edit().remove(A1 + account).remove(account).commit();
    }

    public List<WloginLoginInfo> GetAllLoginInfo() {
        List<WloginLoginInfo> all = new ArrayList<WloginLoginInfo>();
        for (Map.Entry<String, ?> entry : mStore.getAll().entrySet()) {
            if (entry.getKey().startsWith(A1)) {
                all.add(new WloginLoginInfo(entry.getKey().substring(A1.length()), (Long) entry.getValue()));
            }
        }
        return all;
    }

    public static byte[] GetTicketSig(WUserSigInfo sigInfo, int bit) {
        return sigInfo == null ? null : sigInfo.sigs.get(bit);
    }

    public static byte[] GetTicketSigKey(WUserSigInfo sigInfo, int bit) {
        return sigInfo == null ? null : sigInfo.sigKeys.get(bit);
    }
}
