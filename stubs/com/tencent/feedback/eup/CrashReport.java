/*
 * Stand-in for the crash-report SDK (com.tencent.feedback.eup), which is not published on any
 * registry. It sends nothing: a crash is written to the log with the user it happened to, and
 * then handed to the handler that was there before.
 */
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile String sUserId = null;

    public static void initCrashReport(Context context, boolean isDebug) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous != null && previous.getClass().getName().startsWith(CrashReport.class.getName())) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash in " + thread.getName() + ", user " + sUserId, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void setUserId(Context context, String userId) {
        sUserId = userId;
    }
}
