/*
 * Names the event strings passed to TLogReporter, such as OnLineUser used by OnLineUserReporter.
 */
package com.tencent.common.tlog;

public class TLogEventName {
    public static final String TVEvent          = "TVEvent";
    public static final String TVGameEvent      = "TVGameEvent";
    public static final String Advert           = "TVAdvert";
    public static final String Hall             = "TVHall";
    public static final String Login            = "TVLogin";
    public static final String Logout           = "TVLogout";
    public static final String GameJoy          = "TVGameJoy";
    public static final String GameControl      = "TVGameControl";
    public static final String OnLineUser       = "OnLineUser";
    public static final String ScanCode         = "ScanCode";
    /**
     * The text NULL, not a Java null.
     */
    public static final String sNull            = "NULL";
}
