/*
 * Binds to a log-report service in this app's own package and forwards log lines, user info,
 * client settings and exit notices to it over its AIDL interface. One shared instance holds the
 * binder: it is set when the connection comes up and cleared on disconnect or unbind, and every
 * forwarding method does nothing while it is null. Registered listeners are told of both changes.
 * Log lines are posted to a Handler, while the other calls go out on the caller's thread.
 */
package com.tencent.commonsdk.log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.commonsdk.aidl.ILogReportService;

import java.util.ArrayList;
import java.util.List;

/***
 * Log工具类
 * 
 */
public class LogReportServiceHelper {

	private final static String TAG = LogReportServiceHelper.class.getSimpleName();
	
	public interface LogReportServiceHelperListener {
		void onServiceConnectted();
		
		void onServiceDisconnectted();
	}
	
	/**
	 * Listeners are kept in the order added. Adding the same one twice means it is told twice, and
	 * removeListener takes out one entry per call.
	 */
	private List<LogReportServiceHelperListener> mListenerList = new ArrayList<LogReportServiceHelperListener>();
	
	public void addListener(LogReportServiceHelperListener listener) {
		if (mListenerList != null) {
			mListenerList.add(listener);
		}
	}	
	
	public void removeListener(LogReportServiceHelperListener listener) {
		if (mListenerList != null && mListenerList.contains(listener)) {
			mListenerList.remove(listener);
		}
	}
	
	private LogReportServiceHelper() {
	}

	private static class LogReportServiceHelperHolder {
		public static final LogReportServiceHelper instance = new LogReportServiceHelper();
	}

	public static LogReportServiceHelper getInstance() {
		return LogReportServiceHelperHolder.instance;
	}

	/**
	 * Non-null only between onServiceConnected and a disconnect or unbind; isLogServerConnected
	 * reports exactly this.
	 */
	private ILogReportService mLogReportService = null;
	private ServiceConnection mCnn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			TvLog.log(TAG, "onServiceDisconnected", false);
			mLogReportService = null;
			// A copy, so a listener may remove itself while being told.
			for (LogReportServiceHelperListener l : new ArrayList<LogReportServiceHelperListener>(mListenerList)) {
				l.onServiceDisconnectted();
			}
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iService) {
			TvLog.log(TAG, "onServiceConnected", false);
			mLogReportService = ILogReportService.Stub.asInterface(iService);
			for (LogReportServiceHelperListener l : new ArrayList<LogReportServiceHelperListener>(mListenerList)) {
				l.onServiceConnectted();
			}
		}
	};

	public void bindService(Context ctx) {
		TvLog.log(TAG, "bindLogReportService", false);
		// The service is found by its action string and pinned to this app's package. It is
		// started as well as bound, so unbinding alone does not end it.
		Intent service = new Intent("com.tencent.commonsdk.log.LogReportService");
		service.setPackage(ctx.getPackageName());
		ctx.startService(service);
		ctx.bindService(service, mCnn, Context.BIND_AUTO_CREATE);
	}

	public void unbindService(Context ctx) {
		TvLog.log(TAG, "unbindService", false);
		ctx.unbindService(mCnn);
		// An unbind brings no onServiceDisconnected: the binder is dropped and listeners told here.
		if (mLogReportService != null) {
			mCnn.onServiceDisconnected(null);
		}
	}

	/**
	 * A Handler built with no looper argument uses the looper of the thread that creates the
	 * singleton. The first getInstance must therefore run on a thread with a looper, and posted
	 * log calls run there in post order.
	 */
	private Handler mHandler = new Handler();

	public void logInfo(final String tag, final String content) {
		// Checked before posting so nothing is queued while unbound, and checked again inside run
		// because a disconnect may clear the binder before the post runs.
		if (mLogReportService != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mLogReportService != null)
							mLogReportService.logInfo(tag, content);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void logErr(final String tag, final String content) {
		if (mLogReportService != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mLogReportService != null)
							mLogReportService.logErr(tag, content);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Runs on the caller's thread and is silently skipped when not connected, so it only reaches
	 * the service after onServiceConnected.
	 */
	public void setUserInfo(long uin, String sk, String mac, String deviceType) {
		if (mLogReportService != null) {
			try {
				mLogReportService.setUserInfo(uin, sk, mac, deviceType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void setClientDataInfo(boolean activeLogReportSwitch, boolean passiveLogReportSwitch, int reportDataSize, String beginDate, String endDate, String debugLevel) {
		if (mLogReportService != null) {
			try {
				mLogReportService.setClientDataInfo(activeLogReportSwitch, passiveLogReportSwitch, reportDataSize, beginDate, endDate, debugLevel);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onExit() {
		if (mLogReportService != null) {
			try {
				mLogReportService.onExit();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isLogServerConnected() {
		return mLogReportService != null;
	}

}
