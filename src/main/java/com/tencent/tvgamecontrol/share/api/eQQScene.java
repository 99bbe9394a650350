/*
 * QQ share targets with codes 0 to 2; getEnum maps a code back to its constant and falls back to
 * QQScene_None for unknown codes such as 5.
 */
package com.tencent.tvgamecontrol.share.api;

public enum eQQScene 
{
	
	QQScene_None(0),
    QQScene_QZone(1),
    QQScene_Session(2);
	
	int value = 0;
	private eQQScene(int value) 
	{ 
		this.value = value; 
	}
	
	public static eQQScene getEnum(int i) 
	{	
		eQQScene ret = QQScene_None;
		switch (i) 
		{
		case 0:
			ret = QQScene_None;
			break;
		case 1:
			ret = QQScene_QZone;
			break;
		case 2:
			ret = QQScene_Session;
			break;
		default:
			ret = QQScene_None;
			break;
		}
		return ret;
	}
	
	public int val()
	{
	    return value;
	}
}
