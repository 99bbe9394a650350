/*
 * WeChat share targets with codes 0 and 1; unlike the QQ enum, getEnum returns null for any other
 * code, such as 2.
 */
package com.tencent.tvgamecontrol.share.api;

public enum eWechatScene 
{
	WechatScene_Session(0),
	WechatScene_Timeline(1);
	
	int value = 0;
	private eWechatScene(int value) 
	{ 
		this.value = value; 
	}
	
	public static eWechatScene getEnum(int i) 
	{	
		eWechatScene ret = null;
		switch (i) 
		{
		case 0:
			ret = WechatScene_Session;
			break;
		case 1:
			ret = WechatScene_Timeline;
			break;
		default:
			break;
		}
		return ret;
	}
	
	public int val()
	{
	    return value;
	}
}
