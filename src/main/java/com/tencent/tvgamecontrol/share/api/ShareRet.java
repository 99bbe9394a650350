/*
 * Adds extInfo to the base result; toString appends it after a "; " separator, so the text shows
 * two semicolons before it.
 */
package com.tencent.tvgamecontrol.share.api;

public class ShareRet extends CallbackRet
{
	public String extInfo = "";
	
	@Override
	public String toString()
	{
		String str = super.toString();
		str += "; extInfo: " + this.extInfo;
				
		return str;
	}
}
