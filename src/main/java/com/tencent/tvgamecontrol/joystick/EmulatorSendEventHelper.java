/*
 * Singleton that sends virtual-gamepad input to the game. Keys go out as down and up key events,
 * and joystick axis values go out as strings. Each event travels through the communicator of the
 * BaseActivity that hosts the given view.
 */
package com.tencent.tvgamecontrol.joystick;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.ui.BaseActivity;

/**
 * 模拟手柄具体操作类的
 * */
public class EmulatorSendEventHelper {
    private static final String TAG=EmulatorSendEventHelper.class.getSimpleName();
    protected int sampleCount=0;
    /**
     * Only one in this many joystick samples is sent.
     */
    protected final static int SAMPLE_INTERVAL=2;

    private static volatile EmulatorSendEventHelper sInstance = null;
    public static EmulatorSendEventHelper getInstance(){
        // Double-checked locking; the volatile field means other threads see a fully built
        // instance.
        if (sInstance==null){
            synchronized (EmulatorSendEventHelper.class){
                if (sInstance==null){
                    sInstance = new EmulatorSendEventHelper() ;
                }
            }
        }
        return sInstance;
    }

    /**
     * send KeyDownEvent msg to socket.
     */
    public void sendKey(int keyCode,View v){
        Log.d(TAG, "sendKeyDown:keyCode"+keyCode);
        ((BaseActivity)v.getContext()).mCommunicate.sendData(DataPackage.packKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    public void sendKeyUp(int keyCode,View v){
        Log.d(TAG, "sendKeyUp:keyCode"+keyCode);
        ((BaseActivity)v.getContext()).mCommunicate.sendData(DataPackage.packKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    public void sendJmotionEvent(float axisx,float axisy,int virtualDeviceid,View v){
        Log.d(TAG, "axisx"+axisx+"axisy"+axisy);
        sampleCount++;
        // With an interval of 2 the counter runs 1, 0, 1, 0, so the first sample is dropped and
        // every second one is sent.
        sampleCount=sampleCount%SAMPLE_INTERVAL;
        if (0==sampleCount){
            ((BaseActivity)v.getContext()).mCommunicate.sendData(DataPackage.packJmotionEvent(String.valueOf(axisx), String.valueOf(axisy), String.valueOf(virtualDeviceid)));
        }else {
            Log.d(TAG, "sendJmotionEvent del");
        }
    }

    public static synchronized void setPadData( int vid, long padId) {
    }

}
