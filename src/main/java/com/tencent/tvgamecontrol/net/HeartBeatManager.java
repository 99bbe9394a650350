/*
 * Keeps a heartbeat alive over DatagramSocketComm on one HandlerThread. Once started, it sends a
 * heartbeat every second and arms a 30-second no-response timer and a 60-second close timer. Each
 * heartbeat reply, delivered through onGetHearBeatMsg because the constructor registers this
 * object, rearms both timers. If no reply comes for 30 s, observers get onLongTimeNoRespond every
 * 30 s. If none comes for 60 s, both SocketComm and DatagramSocketComm are closed and observers
 * get onHeartBeatClosed. quit cancels all three messages but leaves the thread running, so start
 * can resume later.
 */
package com.tencent.tvgamecontrol.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.commonsdk.log.TvLog;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class HeartBeatManager implements ICommunicate.HearBeatListener {
    private String TAG = "HeartBeatManager";

    private static HeartBeatManager instance = null;
    /**
     * Concurrent because observers are added from caller threads while the handler thread
     * iterates; reusing a name replaces the earlier observer.
     */
    private ConcurrentHashMap<String, HeartBeatClosedListener> mObserverMap;

    private static final int MSG_SEND_HEARBEAT = 0;
    private static final int MSG_HEARBEAT_CLOSE = 1;
    private static final int MSG_HEARBEAT_NORESPOND = 2;

    private static final int HEARBEAT_SEND_TIME_INTERVAL = 1000;//1秒
    private static final int HEARBEAT_CLOSED_TIME = 60000;//60秒断开
    private static final int NORESPOND_CHECK_TIME = 30000;//30秒无反应检测

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private HeartBeatManager() {
        mObserverMap = new ConcurrentHashMap<>();
        mHandlerThread = new HandlerThread("HeartBeat_Thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SEND_HEARBEAT) {
                    // Uptime in ms, cast to int, is passed as the heartbeat's second argument; the
                    // next send is scheduled one interval after this one.
                    DatagramSocketComm.getInstance().sendData(DataPackage.packHeartbeatProtocol("", (int)SystemClock.uptimeMillis()));
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_HEARBEAT, HEARBEAT_SEND_TIME_INTERVAL);
                } else if (msg.what == MSG_HEARBEAT_CLOSE) {
                    TvLog.log(TAG, "HearBeat has closed !", true);
                    // Both transports are closed before observers are told, so observers see an
                    // already-closed connection.
                    SocketComm.getInstance().closeConnection();
                    DatagramSocketComm.getInstance().closeConnection();

                    Collection<HeartBeatClosedListener> values = mObserverMap.values();
                    if(values != null && values.size() > 0) {
                        for(HeartBeatClosedListener value:values) {
                            value.onHeartBeatClosed();
                        }
                    }
                } else if(msg.what == MSG_HEARBEAT_NORESPOND) {
                    TvLog.log(TAG, "HearBeat has long time no respond !", true);
                    Collection<HeartBeatClosedListener> values = mObserverMap.values();
                    if(values != null && values.size() > 0) {
                        for(HeartBeatClosedListener value:values) {
                            value.onLongTimeNoRespond();
                        }
                    }
                    //继续检测
                    mHandler.sendEmptyMessageDelayed(MSG_HEARBEAT_NORESPOND, NORESPOND_CHECK_TIME);
                }
            }
        };

        // Registering here routes heartbeat replies from the receive loop to onGetHearBeatMsg as
        // soon as the singleton exists.
        DatagramSocketComm.getInstance().setHearBeatListener(this);
    }

    public static HeartBeatManager getInstance() {
        if(instance == null) {
            synchronized (HeartBeatManager.class) {
                if(instance == null) {
                    instance = new HeartBeatManager();
                }
            }
        }
        return instance;
    }

    public void addObserver(String observerName, HeartBeatClosedListener observer) {
        TvLog.log(TAG, "Add heartBeat observerName = " + observerName, true);
        mObserverMap.put(observerName, observer);
    }

    public void removeObserver(String observerName) {
        TvLog.log(TAG, "Remove heartBeat observerName = " + observerName, true);
        mObserverMap.remove(observerName);
    }

    public void start() {
        TvLog.log(TAG, "Start hearBeat!", true);
        // Checking only the send message keeps repeated start calls from stacking timers; the
        // first deadlines add one interval, so no-response fires at 31 s and close at 61 s.
        if(!mHandler.hasMessages(MSG_SEND_HEARBEAT)) {
            mHandler.sendEmptyMessageDelayed(MSG_SEND_HEARBEAT, HEARBEAT_SEND_TIME_INTERVAL);
            mHandler.sendEmptyMessageDelayed(MSG_HEARBEAT_CLOSE, HEARBEAT_CLOSED_TIME + HEARBEAT_SEND_TIME_INTERVAL);
            mHandler.sendEmptyMessageDelayed(MSG_HEARBEAT_NORESPOND, NORESPOND_CHECK_TIME + HEARBEAT_SEND_TIME_INTERVAL);
        }
    }

    public void quit() {
        TvLog.log(TAG, "Quit hearBeat!", true);
        if (mHandlerThread != null) {
            mHandler.removeMessages(MSG_SEND_HEARBEAT);
            mHandler.removeMessages(MSG_HEARBEAT_CLOSE);
            mHandler.removeMessages(MSG_HEARBEAT_NORESPOND);
        }
    }

    @Override
    public void onGetHearBeatMsg() {
        // Runs on the UDP receive thread; each reply pushes the close deadline to 60 s after the
        // latest heartbeat.
        mHandler.removeMessages(MSG_HEARBEAT_CLOSE);
        mHandler.sendEmptyMessageDelayed(MSG_HEARBEAT_CLOSE, HEARBEAT_CLOSED_TIME);

        //检测是否长时间无反应
        mHandler.removeMessages(MSG_HEARBEAT_NORESPOND);
        mHandler.sendEmptyMessageDelayed(MSG_HEARBEAT_NORESPOND, NORESPOND_CHECK_TIME);
    }

    public interface HeartBeatClosedListener {

        /**HearBeat超过时长连接无反应
         *
         */
        void onHeartBeatClosed();

        /**HearBeat长时间无响应
         *
         */
        void onLongTimeNoRespond();

    }
}
