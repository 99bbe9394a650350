/*
 * Stand-in for the Beacon analytics SDK (com.tencent.beacon.event), which is not published on any
 * registry. It keeps no connection to an analytics server: each event is written to the log and
 * counted as recorded. Only the members this app calls are here.
 */
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UserAction {
    private static final String TAG = "UserAction";
    private static boolean sLogAble = false;

    public static void initUserAction(Context context, boolean isUploadProcess) {
        Log.i(TAG, "initUserAction uploadProcess=" + isUploadProcess);
    }

    /** The SDK's device id; the stand-in has none. */
    public static String getQIMEI() {
        return null;
    }

    public static void setLogAble(boolean isAble, boolean openAssert) {
        sLogAble = isAble;
    }

    public static void setChannelID(String channelId) {
        Log.i(TAG, "channel " + channelId);
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void setQQ(String qq) {
        Log.i(TAG, "qq " + qq);
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean immediately) {
        if (sLogAble) {
            Log.i(TAG, "event " + eventName + " ok=" + isSucceed + " elapse=" + elapse + " size=" + size
                    + " params=" + params);
        }
        return true;
    }

    public static boolean onMergeUserAction(String eventName, boolean isSucceed, long elapse, long size,
            boolean immediately, CountItem... items) {
        return onUserAction(eventName, isSucceed, elapse, size, null, immediately);
    }

    public static void onAppExited() {
        Log.i(TAG, "app exited");
    }
}
