/*
 * Picks and prepares a disk cache directory, shows a one-button message dialog, and finds the top
 * activity of a given package among recent running tasks. getDiskCachePath relies on
 * isExternalStorageRemovable and getExternalCacheDir, which checks hasExternalCacheDir. The API
 * level therefore decides both which storage is chosen and how its path is built. All methods are
 * static and keep no state besides the log tag.
 */
package com.tencent.tvgamecontrol.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ControllerUtils {
	static String TAG = ControllerUtils.class.getSimpleName();
	
	/**
	 * Uses the external cache location when storage is mounted or cannot be removed, and otherwise
	 * uses the app's internal cache dir. The chosen folder is created if it is missing, and its
	 * path is then returned.
	 */
	public static String getDiskCachePath(Context context) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) {
			cachePath = getExternalCacheDir(context).getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
			// Only the internal cache path has its rights set, to the app alone; a non-zero exit
			// status is only logged, and the path is still returned.
			String[] cmd = {"chmod", "700", cachePath};
			try {
				Process process = Runtime.getRuntime().exec(cmd);
				int status = process.waitFor();
				if (status == 0) {
					TvLog.log(TAG, "Modify file authority successfully!",true);
				} else {
					TvLog.log(TAG, "Fail to modify file authority!",true);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		TvLog.log("ControllerUtils ", "cachePath = " + cachePath,true);
		// mkdir makes only the last path element, so it succeeds only when the parent already
		// exists. The result is logged, and the path is returned either way.
		File rFolder = new File(cachePath);
		if (rFolder != null && !rFolder.exists()) {
			boolean result = rFolder.mkdir();
			TvLog.log(TAG, "create controller download folder result " + result
					+ " path is: " + cachePath, false);
		}

		return cachePath;
	}

	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		// Before Gingerbread, storage is assumed removable, so getDiskCachePath then picks
		// external storage only when it is mounted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	@SuppressLint("NewApi")
	public static File getExternalCacheDir(Context context) {
		if (hasExternalCacheDir()) {
			File externalCacheDir = context.getExternalCacheDir();
			TvLog.log("ControllerUtils",
					"getExternalCacheDir " + "file = " + externalCacheDir,true);
			if (externalCacheDir != null && externalCacheDir.exists()) {
				return externalCacheDir;
			}
		}

		// Otherwise construct the external cache dir ourselves
		final String cacheDir = "/Android/data/"
				+ context.getPackageName() + "/cache";
		File externalCacheDir = new File(
				Environment.getExternalStorageDirectory().getPath()
						+ cacheDir);
		return externalCacheDir;
	}

	public static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static void showNotInstalledDialog(Context ctx, String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.tips)
				.setMessage(strMsg)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							// The handler is empty, so the dialog just closes on the button press
							// with no further action.
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		builder.show();
	}

	public static final String KEY_DIALOG_MSG = "key_sdialog_msg";
	
	public static final String KEY_SHOW_DIALOG_BROADCAST = "key_show_dialog_broadcast";
	
	public static String getSpecialPkgTopActivityName(Context ctx,String pkg){
		String top = null;
		
		ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the three most recent tasks are checked. A later matching task in the list
		// overwrites an earlier match, and null is returned when none belongs to pkg or the list
		// is null.
		List<ActivityManager.RunningTaskInfo> alRts = am.getRunningTasks(3);
        if(null!=alRts){
        	for (ActivityManager.RunningTaskInfo rti : alRts) {
        		TvLog.log(TAG, "getSpecialPkgTopActivityName "
                        + "pkgName=" + rti.topActivity.getPackageName()
                        ,false);
        		if(rti.topActivity.getPackageName().equals(pkg)){
        			top = rti.topActivity.getClassName();
        		}
        	}
        }
        TvLog.log(TAG, "getSpecialPkgTopActivityName:" + top ,false);
		return top;
	}
	
}
