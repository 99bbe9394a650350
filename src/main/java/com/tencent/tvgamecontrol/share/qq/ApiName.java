/*
 * Maps integer codes to share API names; getEnum returns null for every code except 0, the only
 * one defined.
 */
package com.tencent.tvgamecontrol.share.qq;

public enum ApiName {
	WGSendToQQWithPhoto(0),   // QQ发图片到好友
	;
	
	private int val;
	ApiName(int val) {
		this.val = val;
	}
	
	public int val() {
		return val;
	}
	
	public static ApiName getEnum(int val) {
		ApiName ret = null;
		switch (val) {
		case 0:
			ret = WGSendToQQWithPhoto;
			break;
		}
		return ret;
	}
	
	//每一种取值的最大值
	public static int MAX_QQ_API = 10000;
	public static int MAX_WX_API = 20000;
}
