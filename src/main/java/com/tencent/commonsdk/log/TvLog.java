/*
 * Static logging front end that writes to logcat when bPrintLog is set. Lines marked important are
 * also forwarded to the log-report service when bPrintLogToFile is set.
 */
package com.tencent.commonsdk.log;

import android.util.Log;

/***
 * Log工具类
 * 
 */
public class TvLog {

	public static boolean bPrintLog = true;
	
	public static boolean bPrintLogToFile = true;

	public static void logV(String tag, String log) {
		if (bPrintLog)
			Log.v(tag, log);
	}

	public static void setPrintLog(boolean bOpen) {
		bPrintLog = bOpen;
	}
	public static void setPrintLogToFile(boolean bOpen) {
		bPrintLogToFile = bOpen;
	}
	
	/**
	 * A null message becomes "null" first, so both logcat and the service get a string. Important
	 * lines carry a "(KeyLog)" prefix in logcat only; the forwarded text has no prefix.
	 */
	public static void log(String tag, String log, boolean bImportant) {
		if (log == null)
			log = "null";

		if (bPrintLog)
			Log.d(tag, bImportant ? "(KeyLog)" + log : log);

		if (bPrintLogToFile && bImportant && LogReportServiceHelper.getInstance() != null) {
			LogReportServiceHelper.getInstance().logInfo(tag, log);
		}
	}
	
	public static void logErr(String tag, String log, boolean bImportant) {
		if (log == null)
			log = "null";
		
		if (bPrintLog)
			Log.e(tag, log);
		
		if (bPrintLogToFile && bImportant && LogReportServiceHelper.getInstance() != null) {
			LogReportServiceHelper.getInstance().logErr(tag, log);
		}
	}
	
}
