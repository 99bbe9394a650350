/*
 * Reports share outcomes back over the socket connection and, after a share, waits for this app to
 * regain the foreground before reporting success. OnShareNotify packs a result into a DataPackage
 * and sends it through SocketComm. notifyShareProtocol posts a task to a lazily started background
 * thread; the task polls isApplicationShowing, then, if WeGame still marks a share as running,
 * reports a QQ success and clears that mark. The thread and handler are static and shared by every
 * call.
 */
package com.tencent.tvgamecontrol.share.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.common.protocol.ShareProtocol;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.TvGameControlApplication;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.net.SocketComm;
import com.tencent.tvgamecontrol.share.WeGame;
import com.tencent.tvgamecontrol.share.consts.CallbackFlag;

import java.util.List;

public class WeGameNotifyGame
{
	private static HandlerThread mHandlerThread = null;
	private static Handler mReporterHandler = null;
	
	/**
	 * Holder class delays creating the singleton until getInstance first runs.
	 */
	private static class WeGameNotifyGameHolder
	{
		public static final WeGameNotifyGame instance = new WeGameNotifyGame();
	}
	
	public static WeGameNotifyGame getInstance()
	{
		return WeGameNotifyGameHolder.instance;
	}
	
	private WeGameNotifyGame()
	{
		
	}
	
	public void OnShareNotify( short retCode, String msgStr, String funcid ,ShareRet ret )
	{
		// msgStr may be null, as the success report passes none.
		DataPackage data = DataPackage.packShareResponse( retCode, msgStr, funcid,ret.platform, ret.flag, ret.desc,ret.extInfo);
		SocketComm.getInstance().sendData( data );
	}

	

	/**
	 * True when any running process whose name contains packageName is in the foreground.
	 */
	public static boolean isApplicationShowing(String packageName ,Context context) 
	{ 
		boolean appOnForeground = false; 
	    final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses(); 
	    if (appProcesses != null) 
	    { 
	    	for( ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses)
	    	{ 
	            // Substring matching also accepts other processes of the same package, such as one
	            // whose name has a ":remote" suffix.
	            if ( runningAppProcessInfo.processName.contains(packageName) 
	                    && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) 
	            { 
	            	appOnForeground = true; 
	            } 
	        } 
	    } 
	    return appOnForeground;
	}
    public void notifyShareProtocol() 
    {
    	// Created on the first call; later calls post to the same thread, so queued tasks run one
    	// after another.
    	if(mHandlerThread == null)
        {
        	mHandlerThread = new HandlerThread("SendMsg");
            mHandlerThread.start();
        }
		if(mReporterHandler == null)
		{
			mReporterHandler = new Handler(mHandlerThread.getLooper());
		}
		mReporterHandler.post(new Runnable()
			{
				@Override
				public void run() 
				{
					try 
					{
						// Pauses 500 ms before the first foreground check.
						Thread.sleep(500);
					} 
					catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
					// wait until our app is back in the foreground
					while(!WeGameNotifyGame.isApplicationShowing( Util.getMyPackageName(TvGameControlApplication.getApplication()), TvGameControlApplication.getApplication()) )
					{
						try 
						{
							// Rechecks every 200 ms; the loop has no time limit.
							Thread.sleep(200);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
					// With no share running nothing is sent; the report always names the QQ
					// platform and the send-to-QQ method.
					if( WeGame.getInstance().getIsSharing() )
					{
						ShareRet ret = new ShareRet();
						ret.flag = CallbackFlag.eFlag_Succ;
						ret.platform =  WeGame.QQPLATID;
						WeGameNotifyGame.this.OnShareNotify( ShareProtocol.ShareResult_SUC, null, ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ, ret );
						WeGame.getInstance().resetIsSharing();
					}
				}
			});  
    }
}
