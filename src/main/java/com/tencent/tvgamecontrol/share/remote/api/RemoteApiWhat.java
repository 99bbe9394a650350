package com.tencent.tvgamecontrol.share.remote.api;

/**
 * Api枚举
 */
public enum RemoteApiWhat {
	/**分享到QQ**/
	ShareToQQ,
	/**清除地理位置信息**/
	CleanLocation,
	/**转发到QQ空间**/
	SendToQzone,
	/**分享到微信**/
	ShareToWx,
	/**查询QQ好友列表**/
	QueryQQFriends,
	/**获取微信好友列表**/
	QueryWXFriends,
	/**查询微信个人账户信息**/
	QueryWXMyInfo,
	/**查询QQ个人账户信息**/
	QueryQQMyInfo,
	/**意见反馈**/
	Feedback,
    /**查找与自己地理位置相近的腾讯游戏玩家**/
    QueryNearbyPlayer,
    /**分享到微信游戏中心**/
    ShareWeChatGameCenter
}
