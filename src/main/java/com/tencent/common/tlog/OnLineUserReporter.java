/*
 * Reports an online-user event to TLogReporter once a minute from a background HandlerThread.
 * beginReportOnLineInfo creates the thread and its Handler on first use, then posts a loop that
 * appends the alive flag as the first parameter and reports forever. setAlive updates that first
 * parameter in place, or only the static flag if the loop has not added it yet; both methods lock
 * on the class.
 */
package com.tencent.common.tlog;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

public class OnLineUserReporter {

    private static HandlerThread mHandlerThread = null;
    private static Handler mReporterHandler = null;

    private static int ALive = 1;

    private static volatile List<String> param = new ArrayList<String>();

    // 设置是否alive的标志位
    public synchronized static void setAlive(int islive) {
        ALive = islive;

        // 上报开始前参数列表为空，此时只记录ALive
        if (param != null && !param.isEmpty()) {
            param.set(0, Integer.toString(ALive));
        }
    }

    public synchronized static void beginReportOnLineInfo() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("SendMsg");
            mHandlerThread.start();
        }

        if (mReporterHandler == null) {
            mReporterHandler = new Handler(mHandlerThread.getLooper());
        }

        mReporterHandler.post(new Runnable() {
            @Override public void run() {
                // 第一个参数为alive标志位; under setAlive's lock, so no update falls in between
                synchronized (OnLineUserReporter.class) {
                    param.add(Integer.toString(ALive));
                }

                // The loop never returns, so it occupies the handler thread for the life of the
                // process; an interrupt during the 60,000 ms sleep is printed and the loop goes
                // on.
                while (true) {
                    TLogReporter.report(TLogEventName.OnLineUser, param);

                    // 每60s上报一次
                    try {
                        Thread.sleep(1 * 60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
