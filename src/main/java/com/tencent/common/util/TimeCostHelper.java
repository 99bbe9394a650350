/*
 * Records lists of timestamps under first-level names and reports the whole seconds between the
 * first and last entry of a list. addTimeItem appends the current time, getTimeCost reads the
 * span, resetBeginTime moves the first entry to now, and clearTimeItem drops the list. All state
 * is one Hashtable keyed by name, shared through the single instance from getInstance.
 */
package com.tencent.common.util;

import com.tencent.commonsdk.log.TvLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TimeCostHelper {
    public static final String CONTROLLER_START = "controllerStart";
    public static final String USER_USING_TIME = "userUsingTime";
    public static final String CONTROLLER_END  = "controllerEnd";
    public static final String CONTROLLER_RUN_TIME = "controllerRunTime";
    public static final String HALL_RUN_TIME = "hallRunningTime";
    public static final String HALL_START= "hallStart";
    public static final String HALL_END = "hallEnd";
    public static final String LOGIN_SUCCESS = "loginSuccess";
    public static final String LOGOUT = "logout";
    public static final String PASS_DAY = "passDay";

    public static TimeCostHelper getInstance() {
        return TimeCostHelperHolder.instance;
    }

    /**
     * A list is created on the first addTimeItem for its key and holds at least one item while
     * present, which getTimeCost and resetBeginTime rely on.
     */
    private Hashtable<String,  List<TimeItem>> mTimeRecoder = new Hashtable<String,  List<TimeItem>>();

    /**
     * The no-argument constructor leaves mTime at 0 and the name null; the one-argument form
     * stamps the current time in milliseconds.
     */
    public class TimeItem {
        public String mTimeItemName = null;
        public Long mTime = 0L;

        public TimeItem() {
        }

        public TimeItem(String timeItemName) {
            mTimeItemName = timeItemName;
            mTime = System.currentTimeMillis();
        }
    }

    /**
     * Items are appended in call order, so index 0 is the oldest stamp and the last index the
     * newest.
     */
    public void addTimeItem(String firstLevelTimeItemName,String secondLevelTimeItemName) {
        List<TimeItem> timeList;
        if (!mTimeRecoder.containsKey(firstLevelTimeItemName)) {
            timeList = new ArrayList<TimeItem>();
            mTimeRecoder.put(firstLevelTimeItemName, timeList);
        }
        timeList = mTimeRecoder.get(firstLevelTimeItemName);
        TimeItem item = new TimeItem(secondLevelTimeItemName);
        timeList.add(item);
        TvLog.log("TimeCostHelper", "I am an old program!" + " " + secondLevelTimeItemName + " time "+item.mTime,false);
    }

    /**
     * Returns 0 for an unknown name or a list with one entry; otherwise returns whole seconds,
     * truncated, so stamps 2500 ms apart give 2.
     */
    public Long getTimeCost(String firstLevelTimeItemName) {
        if (!mTimeRecoder.containsKey(firstLevelTimeItemName)) {
            return 0L;
        }

        List<TimeItem> timeList = mTimeRecoder.get(firstLevelTimeItemName);
        TimeItem firstTime = timeList.get(0);
        TimeItem lastTime = timeList.get(timeList.size() - 1);

        // elapsed time between the first and last item, in seconds
        TvLog.log("hallRunningTime", "TimeCostHelper " + firstLevelTimeItemName + " is " + (lastTime.mTime - firstTime.mTime) / 1000L,true);

        return (lastTime.mTime - firstTime.mTime) / 1000L;
    }
    /**
     * Only the first entry's time changes; with a single entry that entry is also the last, so the
     * span stays 0.
     */
    public void resetBeginTime( String firstLevelTimeItemName){
        if(mTimeRecoder.containsKey(firstLevelTimeItemName)){
            TimeItem item = mTimeRecoder.get(firstLevelTimeItemName).get(0);
            item.mTime = System.currentTimeMillis();
        }
    }
    /**
     * After removal, the next addTimeItem for this name starts a new list, so old stamps no longer
     * affect getTimeCost.
     */
    public void clearTimeItem(String firstLevelTimeItemName) {
        if (mTimeRecoder.containsKey(firstLevelTimeItemName)) {
            mTimeRecoder.remove(firstLevelTimeItemName);
        }
    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call.
     */
    private static class TimeCostHelperHolder {
        public static final TimeCostHelper instance = new TimeCostHelper();
    }

}
