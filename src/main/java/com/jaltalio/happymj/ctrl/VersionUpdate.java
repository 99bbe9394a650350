/*
 * Holds the mandatory flag, message text and link that GameJNI.versionUpdate posts with a
 * GAME_UPDATE message.
 */
package com.jaltalio.happymj.ctrl;

class VersionUpdate
{
  public boolean isMust;
  public String msg;
  public String url;
}
