/*
 * Defines the Message.what codes that GameJNI posts to its Handler; the 22 values cover 0 to 21
 * with none repeated, so a handler can switch on them.
 */
package com.jaltalio.happymj.ctrl;

public class GameDefine
{
  public static final int BATTERY_INFO = 18;
  public static final int CANCEL_DIALOG = 21;
  public static final int CANCLE_UPDATE = 14;
  public static final int CLOSE_DIALOG = 20;
  public static final int DEL_LOADING = 6;
  public static final int DOWNLOAD_FAILED = 10;
  public static final int DOWNLOAD_PERCENT = 9;
  public static final int DOWNLOAD_SUCCESS = 11;
  public static final int EXIT_APP = 17;
  public static final int EXIT_DIALOG = 16;
  /**
   * Sent with arg1 set to 1 when an exit dialog is wanted and 0 otherwise.
   */
  public static final int GAME_EXIT = 0;
  public static final int GAME_SHOCK = 2;
  public static final int GAME_TOAST = 1;
  /**
   * Sent with a VersionUpdate in Message.obj.
   */
  public static final int GAME_UPDATE = 8;
  public static final int SAVE_CONFIG = 4;
  public static final int SEARCH_TV = 15;
  public static final int SHOW_LOADING = 5;
  /**
   * Sent with a GameInfo in Message.obj.
   */
  public static final int SHOW_JALTALIO = 7;
  public static final int SHOW_URL = 3;
  public static final int UPDATE_BEGIN = 12;
  public static final int UPDATE_ERROR = 13;
  public static final int WIFI_INFO = 19;
}
