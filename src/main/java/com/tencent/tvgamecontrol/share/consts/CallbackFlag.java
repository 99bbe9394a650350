/*
 * Integer result codes carried as the flag argument of callbacks such as IHttpRequestListener.
 * Zero means success, negative values are general client or location failures, and each source
 * gets its own block of a thousand. A caller can therefore find the source by integer division:
 * 1003 / 1000 = 1 for QQ, 2005 / 1000 = 2 for WX and 3001 / 1000 = 3 for the client, while every
 * negative code and success give 0.
 */
package com.tencent.tvgamecontrol.share.consts;

public class CallbackFlag {
	//0为成功，其他扩展
	public static final int eFlag_Succ = 0;
	public static final int eFlag_Error = -1;  //系统错误
	public static final int eFlag_Local_Invalid = -2; //客户端非法
	public static final int eFlag_NotInWhiteList = -3;  //不在白名单
	public static final int eFlag_LbsNeedOpenLocationService = -4;  //Lbs需要打开定位
	public static final int eFlag_LbsLocateFail = -5;  //Lbs定位失败
	
	//1000-1999保留给QQ
	public static final int eFlag_QQ_NoAcessToken = 1000;  //QQ未获取到token
	public static final int eFlag_QQ_UserCancel      = 1001;  //QQ用户取消
	public static final int eFlag_QQ_LoginFail       = 1002;  //QQ登录失败
	public static final int eFlag_QQ_NetworkErr        = 1003;  //QQ网络错误
	public static final int eFlag_QQ_NotInstall         = 1004;  //QQ未安装
	public static final int eFlag_QQ_NotSupportApi         = 1005;  //手机QQ不支持api
	public static final int eFlag_QQ_AccessTokenExpired         = 1006;  //手机QQ accessToken 失效
    public static final int eFlag_QQ_PayTokenExpired         = 1007;  //手机QQ value payToken失效
	
	//2000-2999保留给WX
    public static final int eFlag_WX_NotInstall         = 2000;  //微信未安装
    public static final int eFlag_WX_NotSupportApi      = 2001;  //微信不支持api
    public static final int eFlag_WX_UserCancel         = 2002;  //微信用户取消
    public static final int eFlag_WX_UserDeny           = 2003;  //微信拒绝授权
    public static final int eFlag_WX_LoginFail          = 2004;  //微信登录失败
    /**
     * 2005 reports a success inside the WX block, and 3004 below does the same in the client
     * block, so a nonzero flag does not always mean failure.
     */
    public static final int eFlag_WX_RefreshTokenSucc   = 2005;  //微信刷新token成功
    public static final int eFlag_WX_RefreshTokenFail   = 2006;  //微信refreshToken失效
    public static final int eFlag_WX_AccessTokenExpired    = 2007;  //微信accessToken过期
    public static final int eFlag_WX_RefreshTokenExpired   = 2008;  //微信，请重新登录
	
	//3000-3999保留给客户端内部异常
    public static final int eFlag_NeedLogin = 3001;  //需要先登录，重新登录
    public static final int eFlag_UrlLogin = 3002;  //需要先登录，URL拉起登录
    public static final int eFlag_NeedSelectAccount = 3003;     //需要选择要登录的帐户(针对微信)  
    public static final int eFlag_AccountRefresh = 3004; //微信刷新成功
	
}
