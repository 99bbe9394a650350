/*
 * Stand-in for the payment plug-in SDK (com.tencent.unipay.plugsdk), which is not published on
 * any registry; payment is not rebuilt here. Every payment is answered "not paid" through the
 * callback, on the main thread. Only a test's own call to answerForTests may set another answer.
 */
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

public class UnipayPlugAPI {
    private static final String TAG = "UnipayPlugAPI";
    /** resultCode of a payment that did not happen. */
    public static final int RESULT_NOT_PAID = -1;
    /** payState of a payment that did not happen. */
    public static final int PAY_STATE_NOT_PAID = 2;

    private static int[] sAnswer = null;
    private static String sAnswerMsg = null;

    private IUnipayServiceCallBack.Stub mCallBack;
    private boolean mLogEnable = false;

    public UnipayPlugAPI(Context context) {
    }

    /** For tests only: the answer every later payment gets (resultCode, payChannel, payState, providerState, saveNum). */
    public static void answerForTests(int[] answer, String msg) {
        sAnswer = answer;
        sAnswerMsg = msg;
    }

    public void setCallBack(IUnipayServiceCallBack.Stub callBack) {
        mCallBack = callBack;
    }

    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    /**
     * Binds nothing here, unlike the payment SDK, which binds its payment service.
     */
    public void bindUnipayService() {
    }

    public void unbindUnipayService() {
    }

    public void setOfferId(String offerId) {
    }

    public void setEnv(String env) {
    }

    public void setPropUnit(String propUnit) {
    }

    private void answer(final String what) {
        final int[] answer = sAnswer != null ? sAnswer : new int[] {RESULT_NOT_PAID, 0, PAY_STATE_NOT_PAID, 0, 0};
        final String msg = sAnswer != null ? sAnswerMsg : "not paid: payment is not available here";
        if (mLogEnable) {
            Log.i(TAG, what + " -> " + answer[0] + " " + msg);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.UnipayCallBack(answer[0], answer[1], answer[2], answer[3], answer[4], msg, null);
                }
            }
        });
    }

    public void OpenServiceWithNum(String userId, String userKey, String sessionId, String sessionType, String pf,
            String pfKey, String serviceCode, String serviceName, byte[] resData, String serviceNum, boolean isCanChange,
            String remark) throws RemoteException {
        answer("OpenServiceWithNum " + serviceCode);
    }

    public void OpenServiceWithoutNum(String userId, String userKey, String sessionId, String sessionType, String pf,
            String pfKey, String serviceCode, String serviceName, byte[] resData, String remark) throws RemoteException {
        answer("OpenServiceWithoutNum " + serviceCode);
    }

    public void SaveGameCoinsWithNum(String userId, String userKey, String sessionId, String sessionType, String zoneId,
            String pf, String pfKey, String acctType, String saveValue, boolean isCanChange, byte[] resData) throws RemoteException {
        answer("SaveGameCoinsWithNum " + saveValue);
    }

    public void SaveGameCoinsWithoutNum(String userId, String userKey, String sessionId, String sessionType,
            String zoneId, String pf, String pfKey, String acctType, byte[] resData) throws RemoteException {
        answer("SaveGameCoinsWithoutNum");
    }

    public void MPSaveGameCoins(String userId, String userKey, String sessionId, String sessionType, String zoneId,
            String pf, String pfKey, String acctType, String saveValue, byte[] resData, String payChannel,
            String discountType, String discountUrl, String extras) throws RemoteException {
        answer("MPSaveGameCoins " + saveValue);
    }

    public void MPSaveGoods(String userId, String userKey, String sessionId, String sessionType, String zoneId,
            String pf, String pfKey, String tokenUrl, byte[] resData, String payChannel, String discountType,
            String discountUrl, String extras) throws RemoteException {
        answer("MPSaveGoods " + tokenUrl);
    }
}
