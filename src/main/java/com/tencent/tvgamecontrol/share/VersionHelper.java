/*
 * Reads an installed package's version name or code through PackageManager and compares dotted
 * version strings. The one-argument compareVersion fetches the stored package's version name and
 * passes it to the two-argument form, which returns a negative, zero or positive value like a
 * comparator.
 */
package com.tencent.tvgamecontrol.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionHelper {
	private Context ctx = null;
	private String pkgName = "";

	public VersionHelper(Context ctx, String pkgName) {
		this.ctx = ctx;
		this.pkgName = pkgName;
	}

	public int compareVersion(final String comparedVersion) {
		String appVersion = getAppVersionName(this.ctx, this.pkgName);
		return compareVersion(appVersion, comparedVersion);
	}

	/**
	 * 获取版本名称
	 */
	public static String getAppVersionName(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// The name keeps this initial value when the package is not installed, because the lookup
		// exception is swallowed.
		String versionName = "";
		try {
			PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionName;
	}

	/**
	 * 获取版本代码
	 */
	public static int getAppVersionCode(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, 0);
			versionCode = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionCode;
	}

	/**
	 * 判断版本
	 */
	public int compareVersion(String version1, final String version2) {
		// Null sorts below any non-null version, and two nulls are equal.
		if (version1 == null && version2 == null) {
			return 0;
		} else if (version1 != null && version2 == null) {
			return 1;
		} else if (version1 == null && version2 != null) {
			return -1;
		}
		String[] versionA = version1.split("\\.");
		String[] versionB = version2.split("\\.");
	
	    try {
		    int idx = 0;
		    int minLength = Math.min(versionA.length, versionB.length);
		    int diff = 0;
		    while (idx < minLength
			    && (diff = Integer.compare(Integer.parseInt(versionA[idx]),
				    Integer.parseInt(versionB[idx]))) == 0) {
			    ++idx;
		    }
    		// When every shared part matches, the longer version is greater. For "4.5.1" against
    		// "4.5", 4 and 5 match, then 3 parts beat 2, giving a positive result.
    		diff = (diff != 0) ? diff
			    : Integer.compare(versionA.length, versionB.length);
    		return diff;
	    } catch (NumberFormatException e) {
	        // If any compared part is not numeric, the whole strings are compared in plain string
	        // order, and only the sign of that result matters.
	        return version1.compareTo(version2);
	    }
	}
}
