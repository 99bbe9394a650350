/*
 * Static wrappers that pass version lookup, control-resource downloads, logging and event
 * statistics straight through to shared SDK helpers, so callers hold no state and can call them in
 * any order.
 */
package com.tencent.tvgamecontrol.controlutil;

import android.content.Context;

import com.tencent.commonsdk.download.multiplex.FileDownload;
import com.tencent.commonsdk.download.multiplex.task.TaskObserver;
import com.tencent.commonsdk.gamecontrollerupdate.ResourceUrlHelper;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.commonsdk.util.Util;

import java.util.Map;

public class ControlUtil {
    /**
     * Does no work and always reports success.
     */
    public static boolean init(){
        return true;
    }

    public static int getResourceVersion(Context cxt){
        return Util.getVersionCode(cxt);
    }

    public static boolean downloadFile(String controlId, String fileName, TaskObserver taskObserver){
        String fileUrl = ResourceUrlHelper.getResourceUrl(controlId);
        // Each control gets its own folder under the app's private data directory, built as that
        // directory plus controlId and a trailing slash; fileName is then saved inside it.
        String savePath = "/data/data/com.tencent.tvgamecontrol/"+controlId + "/";
        // Returns the downloader's start result; download progress reaches taskObserver.
        return FileDownload.startDownloadFile(fileUrl, savePath, fileName, taskObserver);
    }

    public static void logInfo(String tag, String msg, boolean debugOnly){
        TvLog.log(tag, msg, debugOnly);
    }

    public static void logErr(String tag, String msg, boolean debugOnly){
        TvLog.log(tag, msg, debugOnly);
    }

    /**
     * Forwards every argument unchanged to the shared reporter instance.
     */
    public static void reportEvent(String eventName,boolean isSucessOrContinued,long useTime,long downloadSize,Map<String,String> map,boolean staticData){
        StatisticsReporter.getInstance().reportEvent( eventName, isSucessOrContinued, useTime, downloadSize, map, staticData);

    }
}
