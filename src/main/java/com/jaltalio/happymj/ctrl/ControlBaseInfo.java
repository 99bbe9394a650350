/*
 * Exposes a fixed integer version code, 1000001, through a static getter.
 */
package com.jaltalio.happymj.ctrl;

public class ControlBaseInfo
{
  private static final int VersionCode = 1000001;

  public static int getVersionCode()
  {
    return VersionCode;
  }
}
