/*
 * Bridges JNI calls from the game to the Android UI by wrapping each request in a Message with a
 * fixed what code (0 to 8, or 15) and posting it to the Handler given to setHandler, whose
 * handleMessage does the actual work. setHandler must run before any posting method, and
 * setContext before getVersion, because the static fields are used without null checks. A few
 * calls answer directly instead: getVersion reads the package version name, getConfigInfo
 * delegates to GameUtil, and isImeActive returns a flag that other code keeps current.
 */
package com.tencent.jaltalio.qqlord.ctl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 用于供jni和java层相互调用
 */

public class GameJNI {

	/**
	 * Receives every message these methods post; the meaning of each what code lives in its
	 * handleMessage.
	 */
	private static Handler mHandler = null;

	private static Context mContext = null;

	private static Activity mActivity = null;

	/** 系统输入法是否弹出 */
	public static boolean mKeybordOpen = false;

	/**
	 * 通知界面退出游戏
	 * 
	 * @param showDlg
	 */
	public static void exitGame(boolean showDlg)
	{
		Message msg = new Message();
		msg.what = 0;
		// Message has no boolean field, so the flag travels in arg1 as 1 or 0.
		msg.arg1 = showDlg ? 1 : 0;
		mHandler.sendMessage(msg);
	}

	public static void setContext(Context con)
	{
		mContext = con;
	}

	/**
	 * @param activity
	 */
	public static void setActivity(Activity activity)
	{
		mActivity = activity;
	}

	public static Context getContext()
	{
		return mContext;
	}

	/**
	 * 设置句柄
	 * 
	 * @param handler
	 */
	public static void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	/**
	 * 显示提示消息
	 * 
	 * @param content
	 */
	public static void showTips(String content)
	{
		Message msg = new Message();
		msg.what = 1;
		msg.obj = content;
		mHandler.sendMessage(msg);
	}

	/**
	 * 震动手机
	 */
	public static void shockPhone()
	{
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}

	public static String getVersion()
	{
		// Stays empty when the lookup throws, including when mContext is still null, since the
		// NullPointerException is caught below.
		String versionInfo = "";// 这个字符串就是所需要的版本号码;
		try
		{
			PackageManager manager = mContext.getPackageManager();
			// Flags 0 asks for the basic PackageInfo only; versionName is the display string, not
			// versionCode.
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			versionInfo = info.versionName;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return versionInfo;
	}

	/**
	 * 显示URL
	 * 
	 * @param url
	 */
	public static void showUrl(String url)
	{
		Message msg = new Message();
		msg.what = 3;
		msg.obj = url;
		mHandler.sendMessage(msg);
	}

	/**
	 * 保存配置信息
	 * 
	 * @param config
	 */
	public static void saveConfigInfo(String config)
	{
		Message msg = new Message();
		msg.what = 4;
		msg.obj = config;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取保存配置信息
	 */
	public static String getConfigInfo()
	{
		return GameUtil.getConfigInfo();
	}

	/**
	 * 显示加载提示
	 */
	public static void addLoading()
	{
		Message msg = new Message();
		msg.what = 5;
		mHandler.sendMessage(msg);
	}

	/**
	 * 移除加载提示
	 */
	public static void delLoading()
	{
		Message msg = new Message();
		msg.what = 6;
		mHandler.sendMessage(msg);
	}

	/**
	 * 通知界面搜索TV
	 */
	public static void searchTV()
	{
		Message msg = new Message();
		msg.what = 15;
		mHandler.sendMessage(msg);
	}

	/**
	 * 用于游戏跳转
	 * 
	 * @param qq
	 * @param gameid
	 */
	public static void showJaltaLio(String qq, int gameid)
	{
		GameInfo info = new GameInfo();
		// Long.valueOf throws NumberFormatException on non-numeric text, so nothing is posted in
		// that case.
		info.qq = Long.valueOf(qq);
		info.gameid = gameid;

		Message msg = new Message();
		msg.what = 7;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	/**
	 * 检测版本更新
	 * 
	 * @param isMust
	 *            是否为必须
	 * @param msg
	 *            描述
	 * @param url
	 *            下载url
	 */
	public static void versionUpdate(boolean isMust, String msg, String url)
	{
		// A Message carries a single obj, so the three arguments are bundled into one object.
		VersionUpdate v = new VersionUpdate();
		v.isMust = isMust;
		v.msg = msg;
		v.url = url;
		
		Message message = new Message();
		message.what = 8;
		message.obj = v;
		mHandler.sendMessage(message);
	}

	/**
	 * 发送消息到mHandler
	 * 
	 * @param msg
	 */
	public static void sendMessage(Message msg)
	{
		// The caller sets what, so it must pick a code the Handler understands and that does not
		// clash with the ones above.
		mHandler.sendMessage(msg);
	}

	/**
	 * 判断是否以全屏方式显示软键盘
	 */
	public static boolean isImeFullScreen()
	{
		// Takes the context from the static Cocos2dx surface view rather than mContext, so that
		// view must exist before this is called.
		Context context = Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.getContext();
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return manager.isFullscreenMode();
	}

	public static boolean isImeActive()
	{
		// Reports the stored flag only; the system is not queried.
		return mKeybordOpen;
	}

	/**
	 * 获取当前时间
	 */
	public static String getCurrentTime()
	{
		// Milliseconds since the Unix epoch as decimal text.
		return String.valueOf(System.currentTimeMillis());
	}

}
