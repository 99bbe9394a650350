/*
 * Wraps the Unipay plugin API in a lazily created singleton that turns PayProtocol request
 * messages into plugin payment calls. initialize must run first, because it sets the context and
 * creates the API object that every other method dereferences. A request named "Initialize" only
 * stores offerId, env and propUnit. Any other request checks whether the plugin package is
 * installed. If it is missing, the request is parked, an install receiver is registered and the
 * bundled APK is handed to the system installer; once the package appears, the receiver rebinds
 * the service and retries the parked request after a delay. If it is installed, the request is
 * reported, the stored offer settings are pushed into the API and the call is dispatched by method
 * name.
 */
package com.tencent.tvgamecontrol.unipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.tlog.TLogReporter;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.commonsdk.util.Constant;
import com.tencent.commonsdk.util.FilePathHelper;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.login.PhoneLoginInfo;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>UnipayWrapper</code>腾讯安全支付的封装
 */
public class UnipayWrapper {
	public static final String TAG = UnipayWrapper.class.getSimpleName();
	/**
	 * Shared instance, built on the first getInstance call; the constructor only logs and nulls
	 * the fields.
	 */
	private static UnipayWrapper instance = null;
	
	/**
	 * Stays null until initialize, so calling bind, unbind or any pay method before initialize
	 * fails with a NullPointerException.
	 */
	private UnipayPlugAPI mUnipayAPI = null;
	private Context mContext = null;
	
	
	/**
	 * Offer settings saved by an "Initialize" request and applied to the plugin just before each
	 * real payment; they stay null if no such request has arrived.
	 */
	private String mOfferId;
	private String mEnv;
	private String mPropUnit;
	
	/**
	 * Holds at most one request waiting for the plugin install; a second request made while the
	 * plugin is still missing overwrites the first.
	 */
	private PayProtocol.RequestMsg mPendingPayRequest = null;
	/**
	 * Non-null exactly while registered with mContext; excutePay uses this to register only once,
	 * and unbindUnipayService clears it.
	 */
	private UnipayInstallReceiver mUnipayInstallReceiver = null;
	private static final String UNIPAY_APK_PACKAGE_NAME = "com.tencent.unipay";
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that first calls getInstance, so the
	 * delayed retry posted by the receiver runs on that thread.
	 */
	public Handler mHandler = new Handler();
	
	private UnipayWrapper(){
		
		mUnipayAPI = null;
		mContext = null;
		mPendingPayRequest = null;
		mUnipayInstallReceiver = null;
			
		TvLog.log(TAG, "contrustor: entrance", false);
	}
	
	public static UnipayWrapper getInstance() {
		
		TvLog.log(TAG, "getInstance: entrance", true);
		if (instance == null) {
			synchronized (UnipayWrapper.class) {
				if (instance == null)
					instance = new UnipayWrapper();
			}
		}
		return instance;
	}
	
	/**
	 * 初始化
	 */
	public void initialize(Context cxt, IUnipayServiceCallBack.Stub callback){
		
		// Kept for later registerReceiver, startActivity, Toast and package checks; the API object
		// is rebuilt on every call, dropping any previous one.
		mContext = cxt;
		mUnipayAPI = new UnipayPlugAPI(this.mContext);
		mUnipayAPI.setCallBack(callback);
		mUnipayAPI.setLogEnable(true);
	}
	
	/**
	 * 绑定腾讯安全支付的服务
	 */
	public void bindUnipayService(){
		
		TvLog.log(TAG, "bindUnipayService: entrance", true);
		mUnipayAPI.bindUnipayService();
	}
	
	/**
	 * 解绑腾讯安全支付的服务<br/>
	 * 解绑定腾讯安全支付的广播接收
	 */
	public void unbindUnipayService(){
		
		TvLog.log(TAG, "unbindUnipayService: entrance", true);
		mUnipayAPI.unbindUnipayService();
		// Unregisters only if excutePay registered a receiver; nulling the field lets a later
		// missing-plugin request register a new one.
		if (mUnipayInstallReceiver != null) {
			mContext.unregisterReceiver(mUnipayInstallReceiver);
			mUnipayInstallReceiver = null;
		}
	}
	
	/**
	 * 位于SD卡的腾讯安全支付插件的安装
	 */
	public void installTencentUnipay() {
     	   
		String UNIPAY_APK_NAME = "TencentUnipay.apk";
		long unipayApkSize = 918484;
		// The file name is concatenated directly onto the returned download path, and the plugin
		// file size is passed to the helper when that path is requested.
		String unipayDestPath = FilePathHelper.getInstance().getDownloadFilePath(unipayApkSize) + UNIPAY_APK_NAME;
		
		// Toast, chmod and installer launch all happen only when the asset copy succeeds; if the
		// copy fails, the method does nothing visible.
		if(Util.copyFileFromAssets(mContext, UNIPAY_APK_NAME, unipayDestPath)){
	        Toast.makeText(mContext,"请先安装安全支付插件", Toast.LENGTH_LONG).show();  
			// Mode 644 makes the copied APK readable by other users, so the package installer
			// running in another process can open it.
			String[] command = {"chmod","644",unipayDestPath};
			ProcessBuilder proBuilder = new ProcessBuilder(command);
			try {
				proBuilder.start();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is required because mContext may be a non-Activity context,
			// and starting an activity from one without this flag throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + unipayDestPath),
					"application/vnd.android.package-archive");
			
			mContext.startActivity(intent);
		}
     }
	
	/**
	 * Returns true when parameters are stored or a payment path is taken, and false only when the
	 * plugin is missing and an install was started; an unrecognised method name still returns true
	 * after reporting.
	 */
	public boolean excutePay(PayProtocol.RequestMsg payRequest) {
		
		TvLog.log(TAG, "excutePay: entrance payRequest=" + payRequest, true);
		boolean ret = false;
		//调用Initialize便仅保存提供的支付参数
		if (payRequest.mMethodName.compareToIgnoreCase("Initialize") == 0) {
			
			TvLog.log(TAG, "Initialize: offerId=" + payRequest.mOfferId 
					+ ", env=" + payRequest.mEnv
					+ ", propUnit=" + payRequest.mPropUnit, true);
			this.mOfferId = payRequest.mOfferId;
			this.mEnv = payRequest.mEnv;
			this.mPropUnit = payRequest.mPropUnit;
			ret = true;
		} else {
			//实际发起支付前若安全支付不存在，则安装
			boolean isUnipayExist = Util.isPackageAvailable(mContext, UNIPAY_APK_PACKAGE_NAME);
            if(!isUnipayExist){
            	TvLog.log(TAG, "excutePay: unipay NOT installed", true);
            	// Kept so checkPendingPay can resubmit this same request through excutePay once
            	// the install broadcast arrives.
            	this.mPendingPayRequest = payRequest; //保存请求参数，在重新安装完插件后进行实际支付
            	
            	if (this.mUnipayInstallReceiver == null) {
            		TvLog.log(TAG, "excutePay: listen intall event", true);
            		this.mUnipayInstallReceiver = new UnipayInstallReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                    // Package broadcasts carry a "package:" data URI; a filter without this scheme
                    // would not match them.
                    filter.addDataScheme("package");  
                    mContext.registerReceiver(mUnipayInstallReceiver, filter);
            	}
            	
            	// Returning false here tells checkPendingPay to keep the request pending.
            	installTencentUnipay();
        		ret = false;
            } else {
            	//发起实际的支付
            	
            	//log event and session to cloud report service
				Map<String, String> cloudValues = new HashMap<String, String> ();
            	// mLoginResult 0 counts as logged in; otherwise the event is reported with an
            	// empty map and no UIN or platform.
            	boolean loginStatus = PhoneLoginInfo.getInstance().mLoginResult == 0;
            	if (loginStatus) {
                	cloudValues.put("UIN", Long.toString(PhoneLoginInfo.getInstance().mUin));	
                	int loginPlatform = Constant.AccountType.ACCOUNT_QQ.getValue();
                	cloudValues.put("loginPlatform", Integer.toString(loginPlatform));
                }
				StatisticsReporter.getInstance().reportEvent("ExcutePay",
						true, -1, -1, cloudValues, true);
				TLogReporter.reportTvEvent(TLogReporter.TVEvent.ExcutePay.getValue(), "NULL", this.mOfferId,
						payRequest.mMethodName);
				
                //为了将实际要支付的提供的参数按时提始化， 在实际支付时将之前保存的offerId，
				//env, propUnit传入安全支付的插件
				TvLog.log(TAG, "excutePay: before actual pay, set offerid. offerId=" + this.mOfferId 
						+ ", env=" + this.mEnv
						+ ", propUnit=" + this.mPropUnit, true);
				// The offer id is set even when it is still null because no "Initialize" came; env
				// and propUnit are only set when non-null, otherwise the API is left untouched for
				// them.
				mUnipayAPI.setOfferId(this.mOfferId);
				if (this.mEnv != null)
					mUnipayAPI.setEnv(this.mEnv);
				if (this.mPropUnit != null)
					mUnipayAPI.setPropUnit(this.mPropUnit);
				
				//调用插件进行实际支付
				if (payRequest.mMethodName.compareToIgnoreCase("LaunchOpenServiceView") == 0) {
                	StatisticsReporter.getInstance().reportEvent("ExcuteOpenMonthService",
							true, -1, -1, null, true);
					excuteOpenService(payRequest);
				} else if (payRequest.mMethodName.compareToIgnoreCase("LaunchSaveCurrencyView") == 0) {
                	StatisticsReporter.getInstance().reportEvent("ExcuteSaveGameCoins",
							true, -1, -1, null, true);
					excuteSaveGameCoins(payRequest);
				} else if (payRequest.mMethodName.compareToIgnoreCase("LaunchMPSaveCurrencyView") == 0) {
                	StatisticsReporter.getInstance().reportEvent("ExcuteMPSaveGameCoins",
							true, -1, -1, null, true);
					excuteMPSaveGameCoins(payRequest);
				} else if (payRequest.mMethodName.compareToIgnoreCase("LaunchMPSaveGoodsView") == 0) {
                	StatisticsReporter.getInstance().reportEvent("ExcuteMPSaveGoods",
							true, -1, -1, null, true);
					excuteMPSaveGoods(payRequest);
				}
            	
				TvLog.log(TAG, "excutePay: exit", true);
            	ret = true;
            }
		}
		return ret;
	}
	
	/**
	 * 若存在有待支付请求，则执行之
	 */
	public void checkPendingPay() {
		
		// Called by the install receiver after rebinding; with nothing pending it only logs.
		TvLog.log(TAG, "checkPendingPay: mPendingPayRequest=" + mPendingPayRequest, true);
		//若存在有待支行的请求，则进行实际支付
		if (mPendingPayRequest != null) {
			boolean isUnipayExist = Util.isPackageAvailable(mContext, UNIPAY_APK_PACKAGE_NAME);
            // If the plugin is still absent, the request stays pending and no new install is
            // started from here.
            if(isUnipayExist){
            	// With the package present, excutePay takes the installed branch and returns true,
            	// so the pending request is cleared after one resubmission.
            	if (excutePay(mPendingPayRequest)) {
                	mPendingPayRequest = null;
                }
            }
		}
	}
	
	/**
	 * 业务包月支付
	 */
	public void excuteOpenService(PayProtocol.RequestMsg payRequest) {
		
		// Logs every field, including userKey and pfKey, before calling the plugin.
		TvLog.log(TAG, "OpenService: , userId=" + payRequest.mUserId
				+ ", userKey=" + payRequest.mUserKey
				+ ", sessionId=" + payRequest.mSessionId
				+ ", sessionType=" + payRequest.mSessionType
				+ ", pf=" + payRequest.mPf
				+ ", pfKey=" + payRequest.mPfKey
				+ ", serviceCode=" + payRequest.mServiceCode
				+ ", serviceName=" + payRequest.mServiceName
				+ ", resByte len=" + (payRequest.mResBytes == null ? 0 : payRequest.mResBytes.length) 
				+ ", openMonth=" + payRequest.mOpenMonth
				+ ", isCanChange=" + payRequest.mIsCanChange
				+ ", remark=" + payRequest.mRemark, true);
		// RemoteException from the plugin is only printed, so the caller gets no signal that the
		// call failed.
		try {
			//若传入了购买月份，则调用带有购买月份的参数，否则调用不带购买月份的参数
			if (payRequest.mOpenMonth != null)
				mUnipayAPI.OpenServiceWithNum(payRequest.mUserId, payRequest.mUserKey, payRequest.mSessionId, 
						payRequest.mSessionType, payRequest.mPf, payRequest.mPfKey, payRequest.mServiceCode, 
						payRequest.mServiceName, payRequest.mResBytes, payRequest.mOpenMonth, 
						payRequest.mIsCanChange, payRequest.mRemark);
			else
				mUnipayAPI.OpenServiceWithoutNum(payRequest.mUserId, payRequest.mUserKey, payRequest.mSessionId, 
						payRequest.mSessionType, payRequest.mPf, payRequest.mPfKey, payRequest.mServiceCode, 
						payRequest.mServiceName, payRequest.mResBytes, payRequest.mRemark);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 标准游戏币支付
	 */
	public void excuteSaveGameCoins(PayProtocol.RequestMsg payRequest){
		
		TvLog.log(TAG, "SaveGameCoins: , userId=" + payRequest.mUserId
				+ ", userKey=" + payRequest.mUserKey
				+ ", sessionId=" + payRequest.mSessionId
				+ ", sessionType=" + payRequest.mSessionType
				+ ", zoneId=" + payRequest.mZoneId
				+ ", pf=" + payRequest.mPf
				+ ", pfKey=" + payRequest.mPfKey
				+ ", acctType=" + payRequest.mAcctType
				+ ", saveValue=" + payRequest.mSaveValue
				+ ", isCanChange=" + payRequest.mIsCanChange 
				+ ", resByte len=" + (payRequest.mResBytes == null ? 0 : payRequest.mResBytes.length), true );
		try {
			//若传入了购买金额，则调用带有购买金额的参数，否则调用不带购买金额的参数
			if (payRequest.mSaveValue != null)
				mUnipayAPI.SaveGameCoinsWithNum(payRequest.mUserId, payRequest.mUserKey, payRequest.mSessionId, 
						payRequest.mSessionType, payRequest.mZoneId, payRequest.mPf, payRequest.mPfKey, payRequest.mAcctType, 
						payRequest.mSaveValue, payRequest.mIsCanChange, payRequest.mResBytes);
			else
				mUnipayAPI.SaveGameCoinsWithoutNum(payRequest.mUserId, payRequest.mUserKey, payRequest.mSessionId, 
						payRequest.mSessionType, payRequest.mZoneId, payRequest.mPf, payRequest.mPfKey, payRequest.mAcctType, 
						payRequest.mResBytes);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 游戏币充值接口，可定制本次支付的渠道，折扣等属性。不定参数extras为某些特殊支付渠道提供额外参数。
	 * 常见参数：mobilePayDirectExchange：是否游戏币兑换代币时直接用该游戏币兑换代币，1表示用游戏币直接兑换代币，0表示弹出充值界面，并选择默认兑换游戏币的比率（游戏可以配置不同比率）
	 */
	public void excuteMPSaveGameCoins(PayProtocol.RequestMsg payRequest) {
		
		TvLog.log(TAG, "MPSaveGameCoins: , userId=" + payRequest.mUserId
				+ ", userKey=" + payRequest.mUserKey
				+ ", sessionId=" + payRequest.mSessionId
				+ ", sessionType=" + payRequest.mSessionType
				+ ", zoneId=" + payRequest.mZoneId
				+ ", pf=" + payRequest.mPf
				+ ", pfKey=" + payRequest.mPfKey
				+ ", acctType=" + payRequest.mAcctType
				+ ", saveValue=" + payRequest.mSaveValue
				+ ", payChannel=" + payRequest.mPayChannel
				+ ", discountType=" + payRequest.mDiscountType
				+ ", discountUrl=" + payRequest.mDiscountUrl
				+ ", extras=" + payRequest.mExtras
				+ ", resByte len=" + (payRequest.mResBytes == null ? 0 : payRequest.mResBytes.length), true);
		try {
			// Unlike excuteSaveGameCoins, there is no null branch: mSaveValue, channel, discount
			// fields and extras are passed as they are, null or not.
			mUnipayAPI.MPSaveGameCoins(payRequest.mUserId, payRequest.mUserKey, payRequest.mSessionId, payRequest.mSessionType, 
					payRequest.mZoneId, payRequest.mPf, payRequest.mPfKey, payRequest.mAcctType, payRequest.mSaveValue, 
					payRequest.mResBytes, payRequest.mPayChannel, payRequest.mDiscountType, payRequest.mDiscountUrl, payRequest.mExtras);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 购买道具,实现qq钱包支付
	 */
	public void excuteMPSaveGoods(PayProtocol.RequestMsg payRequest) {
		
		TvLog.log(TAG, "excuteMPSaveGoods: , userId=" + payRequest.mUserId
				+ ", userKey=" + payRequest.mUserKey
				+ ", sessionId=" + payRequest.mSessionId
				+ ", sessionType=" + payRequest.mSessionType
				+ ", zoneId=" + payRequest.mZoneId
				+ ", pf=" + payRequest.mPf
				+ ", pfKey=" + payRequest.mPfKey
				+ ", tokenUrl=" + payRequest.mTokenUrl
				+ ", payChannel=" + payRequest.mPayChannel
				+ ", discountType=" + payRequest.mDiscountType
				+ ", discountUrl=" + payRequest.mDiscountUrl
				+ ", extras=" + payRequest.mExtras
				+ ", resByte len=" + (payRequest.mResBytes == null ? 0 : payRequest.mResBytes.length), true);
		try {
			// Passes mTokenUrl instead of a save value or account type, along with the same
			// channel, discount and extras fields as MPSaveGameCoins.
			mUnipayAPI.MPSaveGoods(payRequest.mUserId, payRequest.mUserKey, payRequest.mSessionId, payRequest.mSessionType, 
					payRequest.mZoneId, payRequest.mPf, payRequest.mPfKey, payRequest.mTokenUrl, payRequest.mResBytes, 
					payRequest.mPayChannel, payRequest.mDiscountType, payRequest.mDiscountUrl, payRequest.mExtras);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 腾讯安全支付的安装广播接收
	 */
	class UnipayInstallReceiver extends BroadcastReceiver{  
		  
		/**
		 * Registered only by excutePay while the plugin is missing, and unregistered in
		 * unbindUnipayService.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
		    
			//若安装成功，则再绑定一次腾讯支付服务
			String action = intent.getAction();
			TvLog.log(TAG, "BroadcastReceiver.onReceive: action=" + action, true);
			// The filter only admits these two actions, so this check passes for every broadcast
			// the registration delivers.
			if(action.equals(Intent.ACTION_PACKAGE_ADDED) ||
			        action.equals(Intent.ACTION_PACKAGE_REPLACED)){
				// The data string has the form "package:<name>"; the contains test accepts any
				// package whose name includes the Unipay package name as a substring.
				String packageName = intent.getDataString();
				TvLog.log(TAG, "BroadcastReceiver.onReceive: packageName=" + packageName, true);
			        if(packageName != null  &&  packageName.contains(UNIPAY_APK_PACKAGE_NAME)){
			        	
			        	TvLog.log(TAG, "BroadcastReceiver.onReceive: unipay apk install complete, call bindUnipayService", true);
			        	// The service is rebound first, and the pending request is retried 1000 ms
			        	// later on mHandler's thread rather than in this callback.
			        	bindUnipayService();
			        	
			        	//执行此前保存的支付请求
			        	mHandler.postDelayed(new Runnable() {
			        		
			        		@Override
			        		public void run() {
			        			TvLog.log(TAG, "BroadcastReceiver.onReceive: delayed pay operation", false);
			        			checkPendingPay();
			        		}
			    		}, 1000);
			        }
			}
		}
	}
}
