/*
 * Stand-in for the payment plug-in SDK (com.tencent.unipay.plugsdk), which is not published on
 * any registry; payment is not rebuilt here. The app implements this callback to hear how a
 * payment ended.
 */
package com.tencent.unipay.plugsdk;

import android.os.Binder;
import android.os.IInterface;

public interface IUnipayServiceCallBack extends IInterface {

    /** How a payment ended: resultCode 0 when paid. */
    void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
            String resultMsg, String extendInfo);

    /**
     * Unlike an AIDL Stub, this has no onTransact, so binder calls never reach UnipayCallBack.
     */
    public static abstract class Stub extends Binder implements IUnipayServiceCallBack {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
