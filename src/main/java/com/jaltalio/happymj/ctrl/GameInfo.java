package com.jaltalio.happymj.ctrl;

/**
 * Payload of a SHOW_JALTALIO message.
 */
class GameInfo
{
  public int gameid;
  public long qq;
}
