package com.tencent.common.logcfg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the log-config service's answer, a JSON object such as
 * {"printLocalLogToFile":true,"printLogToLogCat":true,"activeLogReport":true,
 * "passiveLogReport":false,"reportDataSize":500000,"startTime":"2026-12-13-08",
 * "endTime":"2026-12-13-10","logLevel":"I"}; the times are in DateHelper.getFormateDate's form.
 */
public class LogCfgResolver {

    /** The TV's log settings; this app asks only for its own. */
    public static class TvClientData {
    }

    /**
     * Filled only by resolveControllerClientData. Each field keeps that method's default when its
     * key is missing.
     */
    public static class ControllerClientData {
        public boolean printLocalLogToFile;
        public boolean printLogToLogCat;
        public boolean activeLogReport;
        public boolean passiveLogReport;
        public int reportDataSize;
        public String startTime;
        public String endTime;
        public String logLevel;
    }

    /** Null when the answer is missing or not such an object. */
    public static ControllerClientData resolveControllerClientData(String body) {
        try {
            // A null body throws NullPointerException at trim(). The RuntimeException branch turns
            // that into a null result as well.
            JSONObject cfg = new JSONObject(body.trim());
            ControllerClientData data = new ControllerClientData();
            // Only the two print flags default to true. The other keys default to false, 0 or the
            // empty string. The times stay as text and are not parsed here.
            data.printLocalLogToFile = cfg.optBoolean("printLocalLogToFile", true);
            data.printLogToLogCat = cfg.optBoolean("printLogToLogCat", true);
            data.activeLogReport = cfg.optBoolean("activeLogReport");
            data.passiveLogReport = cfg.optBoolean("passiveLogReport");
            data.reportDataSize = cfg.optInt("reportDataSize");
            data.startTime = cfg.optString("startTime");
            data.endTime = cfg.optString("endTime");
            data.logLevel = cfg.optString("logLevel");
            return data;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
