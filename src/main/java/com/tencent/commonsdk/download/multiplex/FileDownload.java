/*
 * Keeps one DownloadTask per URL in a process-wide map and runs each task on a new daemon thread.
 * Starting a URL whose task is still created, started or downloading only adds the observer to
 * that task; otherwise a fresh task replaces the map entry. Starting, pausing and resuming hold
 * the map's lock, so a status check and the thread start that follows it do not interleave with
 * another such call. A resumed run waits inside DownloadTask until the paused run has returned.
 */
package com.tencent.commonsdk.download.multiplex;

import com.tencent.commonsdk.download.multiplex.download.DownloadTask;
import com.tencent.commonsdk.download.multiplex.task.Task;
import com.tencent.commonsdk.download.multiplex.task.TaskObserver;
import com.tencent.commonsdk.log.TvLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载引擎：每个URL一个下载任务，每个任务在自己的线程里下载。
 */
public class FileDownload {
    private static final String TAG = "FileDownload";
    /**
     * Keyed by the exact URL string; entries stay after completion or failure until
     * deleteDownloadTask removes them.
     */
    private static final Map<String, DownloadTask> sTasks = new ConcurrentHashMap<String, DownloadTask>();

    /**
     * Starts downloading url into folderPath/fileName; false when that URL is being downloaded
     * already (the observer then joins it) or the URL is empty.
     */
    public static boolean startDownloadFile(String url, String folderPath, String fileName, TaskObserver observer) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        synchronized (sTasks) {
            DownloadTask running = sTasks.get(url);
            // A task counts as busy only in the created, started or downloading states; in any
            // other state a new task takes the URL's entry, and it starts from whatever '.tmp'
            // bytes its folder already holds.
            if (running != null && running.getStatus() != Task.STATUS_COMPLETED
                    && running.getStatus() != Task.STATUS_FAILED && running.getStatus() != Task.STATUS_PAUSED) {
                running.addObserver(observer);
                return false;
            }
            DownloadTask task = new DownloadTask(url, folderPath, fileName);
            task.addObserver(observer);
            sTasks.put(url, task);
            // created() fires onTaskCreated before the thread starts, so observers hear of the
            // creation first.
            task.created();
            TvLog.log(TAG, "startDownloadFile " + url + " -> " + task.getFileFolderPath() + fileName, false);
            run(task);
        }
        return true;
    }

    private static void run(DownloadTask task) {
        Thread thread = new Thread(task, "FileDownload");
        // A daemon thread does not keep the VM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    public static DownloadTask getDownloadTask(String url) {
        return url == null ? null : sTasks.get(url);
    }

    /**
     * Pauses a running task, or goes on with a paused or failed one; false when there is
     * nothing to do.
     */
    public static boolean downloadTaskToNext(DownloadTask task) {
        if (task == null) {
            return false;
        }
        synchronized (sTasks) {
            switch (task.getStatus()) {
                case Task.STATUS_CREATED:
                case Task.STATUS_STARTED:
                case Task.STATUS_DOWNLOADING:
                    task.pause();
                    return true;
                case Task.STATUS_PAUSED:
                case Task.STATUS_FAILED:
                    // The paused run's thread may still be inside its copy loop; the new thread
                    // blocks on the task's run lock until that run returns.
                    run(task);
                    return true;
                default:
                    return false;
            }
        }
    }

    /** Stops and forgets the URL's task, with the part it has downloaded. */
    public static boolean deleteDownloadTask(String url) {
        DownloadTask task = url == null ? null : sTasks.remove(url);
        if (task != null) {
            task.cancel();
        }
        return task != null;
    }

    public static void pauseAllDownloadTask() {
        for (DownloadTask task : sTasks.values()) {
            int status = task.getStatus();
            if (status == Task.STATUS_CREATED || status == Task.STATUS_STARTED || status == Task.STATUS_DOWNLOADING) {
                task.pause();
            }
        }
    }
}
