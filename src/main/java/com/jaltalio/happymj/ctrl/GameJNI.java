package com.jaltalio.happymj.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import org.cocos2dx.happymj.ctrl.Cocos2dxGLSurfaceView;

/**
 * Static entry points that turn calls into handler messages; setHandler and setContext must be
 * called before any of them, or they throw NullPointerException.
 */
public class GameJNI
{
  private static Activity mActivity = null;
  private static Context mContext = null;
  private static Handler mHandler = null;
  public static boolean mKeybordOpen = false;

  public static void exitGame(boolean showDlg)
  {
    Message localMessage = new Message();
    localMessage.what = 0;
    // arg1 is 1 to show the exit dialog, 0 to exit without it.
    localMessage.arg1 = showDlg ? 1 : 0;
    mHandler.sendMessage(localMessage);
  }

  public static String getConfigInfo()
  {
    return GameUtil.getConfigInfo();
  }

  public static String getCurrentTime()
  {
    return String.valueOf(System.currentTimeMillis());
  }

  public static Context getContext()
  {
    return mContext;
  }

  public static String getVersion()
  {
    try
    {
      PackageManager localPackageManager = mContext.getPackageManager();
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo(mContext.getPackageName(), 0);
      String str = localPackageInfo.versionName;
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Empty string when the package info cannot be read.
    return "";
  }

  public static boolean isImeActive()
  {
    return mKeybordOpen;
  }

  public static boolean isImeFullScreen()
  {
    // Needs the GL surface view to exist already.
    InputMethodManager localInputMethodManager = (InputMethodManager)Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.getContext().getSystemService("input_method");
    return localInputMethodManager.isFullscreenMode();
  }

  public static void sendMessage(Message paramMessage)
  {
    mHandler.sendMessage(paramMessage);
  }

  public static void saveConfigInfo(String configInfo)
  {
    Message localMessage = new Message();
    localMessage.what = 4;
    localMessage.obj = configInfo;
    mHandler.sendMessage(localMessage);
  }

  public static void searchTV()
  {
    Message localMessage = new Message();
    localMessage.what = 15;
    mHandler.sendMessage(localMessage);
  }

  public static void setActivity(Activity paramActivity)
  {
    mActivity = paramActivity;
  }

  public static void setContext(Context paramContext)
  {
    mContext = paramContext;
  }

  public static void setHandler(Handler paramHandler)
  {
    mHandler = paramHandler;
  }

  public static void shockPhone()
  {
    Message localMessage = new Message();
    localMessage.what = 2;
    mHandler.sendMessage(localMessage);
  }

  public static void showTips(String str)
  {
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.obj = str;
    mHandler.sendMessage(localMessage);
  }

  public static void showUrl(String url)
  {
    Message localMessage = new Message();
    localMessage.what = 3;
    localMessage.obj = url;
    mHandler.sendMessage(localMessage);
  }

  public static void addLoading()
  {
    Message localMessage = new Message();
    localMessage.what = 5;
    mHandler.sendMessage(localMessage);
  }

  public static void delLoading()
  {
    Message localMessage = new Message();
    localMessage.what = 6;
    mHandler.sendMessage(localMessage);
  }

  public static void showJaltaLio(String qq, int gameid)
  {
    GameInfo localGameInfo = new GameInfo();
    // Throws NumberFormatException if qq is not a decimal number.
    localGameInfo.qq = Long.valueOf(qq).longValue();
    localGameInfo.gameid = gameid;
    Message localMessage = new Message();
    localMessage.what = 7;
    localMessage.obj = localGameInfo;
    mHandler.sendMessage(localMessage);
  }

  public static void versionUpdate(boolean isMust, String msg, String url)
  {
    VersionUpdate localVersionUpdate = new VersionUpdate();
    localVersionUpdate.isMust = isMust;
    localVersionUpdate.msg = msg;
    localVersionUpdate.url = url;
    Message localMessage = new Message();
    localMessage.what = 8;
    localMessage.obj = localVersionUpdate;
    mHandler.sendMessage(localMessage);
  }
}
