/*
 * Plain data holder for a message, a url and a required flag.
 */
package com.tencent.jaltalio.qqlord.ctl;

class VersionUpdate {
	public String	msg;
	public String	url;
	public boolean	isMust;
}
