package com.tencent.commonsdk.util;

import android.content.Context;

/**
 * Holds the process's context for code that has none of its own. The Application sets it first
 * thing, before any view is inflated.
 */
public class ComponentContext {
	/**
	 * Null until setContext; callers such as FilePathHelper use it without a check.
	 */
	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}
}
