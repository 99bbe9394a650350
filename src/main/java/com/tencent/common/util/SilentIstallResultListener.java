/*
 * Checks, 45 seconds after a silent install starts, whether the APK's package is installed with
 * the APK's version code, and broadcasts SILENT_INSTALL_FAILED_ACTION if not. createInstance
 * builds one shared instance. addListenerTask reads the archive and schedules a RunnableEx on the
 * main looper, using the package name as the token. cancel drops those pending checks, and
 * RunnableEx.run calls checkInstallResult.
 */
package com.tencent.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.commonsdk.log.TvLog;

/**
 * 静默安装结果监听器，用于监听检查静默安装结果
 */
public class SilentIstallResultListener {

	public static final String TAG = SilentIstallResultListener.class.getName();
	public static final String SILENT_INSTALL_FAILED_ACTION = "com.tencent.tvgame.SILENT_INSTALL_FAILED";
	// 检查安装结果前的延迟
	private static final int CHECK_INSTALL_RESULT_DELAY_MILLIS = 45 * 1000;

	/**
	 * getInstance returns null until createInstance has run; volatile lets the double-checked
	 * creation publish a fully built object.
	 */
	private static volatile SilentIstallResultListener instance = null;

	private SilentIstallResultListener(Context context) {
		this.mContext = context;
		// Checks run on the main thread because the handler uses the main looper.
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Only the first call's context is kept; later calls do nothing.
	 */
	public static void createInstance(Context context) {
		if (instance == null) {
			synchronized (SilentIstallResultListener.class) {
				if (instance == null) {
					instance = new SilentIstallResultListener(context);
				}
			}
		}
	}

	public static SilentIstallResultListener getInstance() {
		return instance;
	}

	private Context mContext;
	private Handler mHandler;

	public void addListenerTask(String filename) {
		TvLog.log(TAG, "addListenerTask", true);
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(filename,
				PackageManager.GET_ACTIVITIES
						| PackageManager.GET_SIGNATURES);
		// Null means the file could not be read as an APK, so nothing is scheduled and only an
		// error is logged.
		if (packageInfo != null) {
			String packagename = packageInfo.packageName;
			int versionCode = packageInfo.versionCode;
			// 保留filename和versionCode，用于后续检查及广播
			SilentIstallResultListener.RunnableEx run = new RunnableEx(filename, packagename, versionCode);
			// The package name is the token that cancel removes by; uptimeMillis stops in deep
			// sleep, so the 45,000 ms delay can span longer wall time.
			mHandler.postAtTime(run, packagename, SystemClock
					.uptimeMillis()
					+ CHECK_INSTALL_RESULT_DELAY_MILLIS);
		} else {
			TvLog.logErr(TAG, "addListenerTask info = null", true);
		}
	}

	/**
	 * 取消该包名对应的检查任务
	 */
	public void cancel(String packagename) {
		mHandler.removeCallbacksAndMessages(packagename);
	}

	/**
	 * 检查安装结果，安装失败时发送广播
	 */
	private void checkInstallResult(String fileName, String packagename,
			int versionCodeOfNewFile) {
		TvLog.log(TAG, "checkInstallResult", true);

		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// NameNotFoundException leaves packageInfo null, which counts as a failed install.
			packageInfo = pm
					.getPackageInfo(packagename,
							PackageManager.GET_ACTIVITIES
									| PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 发送安装失败广播
		if (packageInfo == null || packageInfo.versionCode != versionCodeOfNewFile) {

			// 安装失败广播.数据绑定已安装应用包名
			Intent intent = new Intent();
			// Reached when the package is missing or its installed versionCode differs from the
			// archive's, e.g. 12 in the APK but 11 installed.
			intent.setAction(SILENT_INSTALL_FAILED_ACTION);
			Uri uri = Uri.parse("package:" + packagename);
			intent.setData(uri);
			intent.putExtra("filename", fileName);
			intent.putExtra("packagename", packagename);

			mContext.sendBroadcast(intent);

			TvLog.log(TAG, "checkInstallResult install failed", true);
		} else {
			TvLog.log(TAG, "checkInstallResult install succ", true);
		}
	}

	/**
	 * An inner class, so each instance holds the outer listener and calls its private
	 * checkInstallResult with the values saved at scheduling.
	 */
	public class RunnableEx implements Runnable {

		String fileName;
		String packageName;
		int versionCode;

		public RunnableEx(String filename, String packageName, int versionCode) {
			super();
			this.fileName = filename;
			this.packageName = packageName;
			this.versionCode = versionCode;
		}

		@Override
		public void run() {
			checkInstallResult(fileName, packageName, versionCode);
		}
	}

}
