/*
 * Static bridge from the game to Android: most methods wrap their arguments in a Message tagged
 * with a GameDefine code and post it to one shared Handler, so the work runs on that handler's
 * thread. setHandler and setContext must be called first, since the posting methods dereference
 * mHandler and getVersion dereferences mContext, throwing NullPointerException while either is
 * still null. Payloads travel in Message.obj as a String, a GameInfo or a VersionUpdate.
 */
package com.jaltalio.happymj.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import org.cocos2dx.happymj.ctrl.Cocos2dxGLSurfaceView;

public class GameJNI
{
  private static Activity mActivity = null;
  private static Context mContext = null;
  private static Handler mHandler = null;
  /**
   * Being public, this can be set from outside the class; isImeActive just returns it.
   */
  public static boolean mKeybordOpen = false;

  public static void exitGame(boolean showDlg)
  {
    Message message = new Message();
    message.what = GameDefine.GAME_EXIT;
    // The flag travels as arg1, 1 or 0, because Message has no boolean field.
    message.arg1 = showDlg ? 1 : 0;
    mHandler.sendMessage(message);
  }

  public static String getConfigInfo()
  {
    return GameUtil.getConfigInfo();
  }

  public static String getCurrentTime()
  {
    // Milliseconds since the epoch, returned as a decimal digit string rather than a long.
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
      // getPackageInfo throws NameNotFoundException if the package is not found; that or any other
      // exception falls through to the empty-string result.
      PackageManager packageManager = mContext.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
      return packageInfo.versionName;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  public static boolean isImeActive()
  {
    return mKeybordOpen;
  }

  public static boolean isImeFullScreen()
  {
    // Reaches the input method service through the context of the static Cocos2dxGLSurfaceView
    // instance, which must already exist.
    InputMethodManager imm = (InputMethodManager)Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    return imm.isFullscreenMode();
  }

  public static void sendMessage(Message message)
  {
    // Posts a caller-built Message unchanged, for codes that have no dedicated wrapper here.
    mHandler.sendMessage(message);
  }

  public static void saveConfigInfo(String configInfo)
  {
    Message message = new Message();
    message.what = GameDefine.SAVE_CONFIG;
    message.obj = configInfo;
    mHandler.sendMessage(message);
  }

  public static void searchTV()
  {
    Message message = new Message();
    message.what = GameDefine.SEARCH_TV;
    mHandler.sendMessage(message);
  }

  public static void setActivity(Activity activity)
  {
    mActivity = activity;
  }

  public static void setContext(Context context)
  {
    mContext = context;
  }

  public static void setHandler(Handler handler)
  {
    mHandler = handler;
  }

  public static void shockPhone()
  {
    Message message = new Message();
    message.what = GameDefine.GAME_SHOCK;
    mHandler.sendMessage(message);
  }

  public static void showTips(String str)
  {
    Message message = new Message();
    message.what = GameDefine.GAME_TOAST;
    message.obj = str;
    mHandler.sendMessage(message);
  }

  public static void showUrl(String url)
  {
    Message message = new Message();
    message.what = GameDefine.SHOW_URL;
    message.obj = url;
    mHandler.sendMessage(message);
  }

  public static void addLoading()
  {
    Message message = new Message();
    message.what = GameDefine.SHOW_LOADING;
    mHandler.sendMessage(message);
  }

  public static void delLoading()
  {
    Message message = new Message();
    message.what = GameDefine.DEL_LOADING;
    mHandler.sendMessage(message);
  }

  public static void showJaltaLio(String qq, int gameid)
  {
    GameInfo gameInfo = new GameInfo();
    // Long.parseLong throws NumberFormatException on a non-numeric qq, so nothing is posted in
    // that case.
    gameInfo.qq = Long.parseLong(qq);
    gameInfo.gameid = gameid;
    Message message = new Message();
    message.what = GameDefine.SHOW_JALTALIO;
    message.obj = gameInfo;
    mHandler.sendMessage(message);
  }

  public static void versionUpdate(boolean isMust, String msg, String url)
  {
    VersionUpdate versionUpdate = new VersionUpdate();
    versionUpdate.isMust = isMust;
    versionUpdate.msg = msg;
    versionUpdate.url = url;
    Message message = new Message();
    message.what = GameDefine.GAME_UPDATE;
    message.obj = versionUpdate;
    mHandler.sendMessage(message);
  }
}
