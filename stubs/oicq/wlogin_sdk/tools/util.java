/*
 * Stand-in for the QQ sign-in SDK (oicq.wlogin_sdk), which is not published on any registry; QQ
 * sign-in is not rebuilt here. See request/WtloginHelper for what the stand-in does.
 */
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {
    public static boolean LOGCAT_OUT = false;

    /** Upper-case hex of the bytes. */
    public static String buf_to_string(byte[] buf) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; buf != null && i < buf.length; i++) {
            text.append(String.format("%02X", buf[i] & 0xFF));
        }
        return text.toString();
    }

    /** The big-endian int32 at pos. */
    public static int buf_to_int32(byte[] buf, int pos) {
        return ((buf[pos] & 0xFF) << 24) | ((buf[pos + 1] & 0xFF) << 16) | ((buf[pos + 2] & 0xFF) << 8) | (buf[pos + 3] & 0xFF);
    }

    /** The unsigned byte at pos. */
    public static int buf_to_int8(byte[] buf, int pos) {
        return buf[pos] & 0xFF;
    }

    public static void LOGI(String text) {
        if (LOGCAT_OUT) {
            Log.i("wlogin", text);
        }
    }
}
