/*
 * Decides whether the package named by QQ_PKG_NAME supports an ApiName: WGSendToQQWithPhoto needs
 * a version strictly above 4.5, so 4.5 itself fails, and every other value passes.
 */
package com.tencent.tvgamecontrol.share;

import android.content.Context;

import com.tencent.tvgamecontrol.share.qq.ApiName;

public class QQVersionApiManager {

	public static final String QQ_PKG_NAME = "com.tencent.mobileqq";
	public static boolean isSupport(Context context, ApiName api) {
		boolean result = true;
		VersionHelper vh = new VersionHelper(context, QQ_PKG_NAME);
		switch(api) {
			case WGSendToQQWithPhoto:
				if (vh.compareVersion("4.5") <= 0) {
					result = false;
				}
				break;
			default:
				break;
		}
		
		return result;
	}
}
