/*
 * Holds a callback result as a platform code, status flag and description; toString renders a
 * default instance as "flag: 0;desc: ;platform: 0;".
 */
package com.tencent.tvgamecontrol.share.api;

public abstract class CallbackRet 
{	
	public int flag = 0; 
	public String desc = "";
	public int platform = 0;
	
	public CallbackRet(){}
	public CallbackRet(int platform, int flag, String desc)
	{
		this.platform = platform;
		this.flag = flag;
		this.desc = desc;
	}
	 
	@Override 
	public String toString()
	{
		String str = "";		
		str += "flag: " + this.flag + ";";
		str += "desc: " + this.desc + ";";
		str += "platform: " + this.platform + ";";
				
		return str;
	}
}
