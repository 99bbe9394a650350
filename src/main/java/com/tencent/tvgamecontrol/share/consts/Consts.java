/*
 * String constants: login-type tags naming each account channel, plus default names for an empty
 * media tag, the channel value and the login event.
 */
package com.tencent.tvgamecontrol.share.consts;

public class Consts {
	public static final String LOGIN_TYPE_QQ = "QQ";
	public static final String LOGIN_TYPE_WT = "WtLogin";
	public static final String LOGIN_TYPE_WX = "Weixin";
	public static final String LOGIN_TYPE_HALL = "QQHall";

	public static final String EMPTY_MEDIA_TAG_NAME = "wgEmptyMediaTagName";
	public static final String DEFAULT_CHANNEL = "MSDK_Default"; // 默认渠道值
	public static final String LOGIN_EVENT_NAME = "wgLogin";
}
