/*
 * Runs an Android bound service that exposes file download controls to other processes and relays
 * each task's lifecycle events back to registered callback listeners. startDownloadTask attaches
 * one DownloadServiceTaskObserver per URL to FileDownload. The observer records the latest task
 * snapshot per URL and passes each event to the synchronized notify methods, which drop any
 * listener whose remote call throws RemoteException. addNewDownloadObserver replays the recorded
 * snapshot so a client can catch up on a task's current state. The service counts binds and kills
 * its own process when the count returns to zero on unbind.
 */
package com.tencent.commonsdk.download.multiplex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.tencent.commonsdk.download.multiplex.download.DownloadTask;
import com.tencent.commonsdk.download.multiplex.download.IDownloadService;
import com.tencent.commonsdk.download.multiplex.download.IDownloadServiceCallBackListener;
import com.tencent.commonsdk.download.multiplex.task.Task;
import com.tencent.commonsdk.download.multiplex.task.TaskObserver;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.commonsdk.util.FilePathHelper;

import java.util.HashSet;
import java.util.Hashtable;

public class DownloadService extends Service {
    private String TAG = DownloadService.class.getSimpleName();
    /**
     * Guarded by the service's own monitor: the notify methods are synchronized and add/remove
     * lock DownloadService.this, so a set cannot change while a notify loop walks it.
     */
    private HashSet<IDownloadServiceCallBackListener> mDownloadCallBackListeners = new HashSet<IDownloadServiceCallBackListener>();
    /**
     * One observer per source URL; the check-then-put in startDownloadTask runs under
     * synchronized(mDownloadObservers) so two concurrent starts for one URL share a single
     * observer.
     */
    private Hashtable<String, DownloadServiceTaskObserver> mDownloadObservers = new Hashtable<String, DownloadServiceTaskObserver>();

    /**
     * Latest task snapshot per URL, written by addLastDownloadTaskState and read by
     * notifyLastDownloadTaskState; cleared on every unbind.
     */
    private Hashtable<String, DownloadTask> mLastDownloadTaskReserved = new Hashtable<String, DownloadTask>();

    /**
     * Marker stored in the task annotation right after creation; every observer callback resets
     * the annotation to "", so a replayed STATUS_CREATED task only produces onTaskCreate while the
     * marker is still there.
     */
    private static final String TASK_CREATE = "TASK_CREATE";

    /**
     * Static count of onBind calls minus onUnbind calls, used to decide when to kill the process.
     */
    private static int BinderCount = 0;

    private IDownloadService.Stub mBinder = new IDownloadService.Stub() {

        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * 开启下载任务
         */
        @Override
        public boolean startDownloadTask(String srcUrl, String fileFolderPath, String fileName) throws RemoteException {
            TvLog.log(TAG, "startDownloadTask url:" + srcUrl + " folderPath:" + fileFolderPath + " fileName:" + fileName, false);
            boolean result = false;
            // Null, empty and single-space URLs are rejected before any observer is created or
            // stored.
            if (srcUrl == null || srcUrl.equalsIgnoreCase("") || srcUrl.equalsIgnoreCase(" "))
                return false;

            DownloadServiceTaskObserver observer = null;

            // Reusing the existing observer keeps its previousDownloadProcess, so repeated starts
            // for the same URL keep filtering progress against the last value sent.
            synchronized (mDownloadObservers) {
                if(mDownloadObservers.containsKey(srcUrl)) {
                    observer = mDownloadObservers.get(srcUrl);
                    if (observer == null) {
                        observer = new DownloadServiceTaskObserver();
                        mDownloadObservers.remove(srcUrl);
                        TvLog.log(TAG, "observer is null wraith add new observer!", false);
                        mDownloadObservers.put(srcUrl, observer);
                    }
                } else {
                    observer = new DownloadServiceTaskObserver();
                    mDownloadObservers.put(srcUrl, observer);
                    TvLog.log(TAG, "previous doesnot contain url " + srcUrl + "wraith add new observer!", false);
                }
            }
            // The observer passed here receives FileDownload's callbacks, and those callbacks
            // drive the notify methods.
            result = FileDownload.startDownloadFile(srcUrl, fileFolderPath, fileName, observer);
            TvLog.log(TAG, "startDownloadFile result:" + result, false);

            // Only on success is the new task fetched, marked TASK_CREATE, stored as the latest
            // snapshot and broadcast; any exception here is caught so the true result is still
            // returned.
            if (result) {
                try {
                    DownloadTask tempTask = FileDownload.getDownloadTask(srcUrl);
                    TvLog.log(TAG, "startDownloadTask tempTask = " + tempTask, false);
                    if (tempTask != null) {
                        tempTask.setAnnotationExt(TASK_CREATE);
                        addLastDownloadTaskState(tempTask);
                        notifyTaskCreated(tempTask);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * 暂停下载任务
         */
        @Override
        public boolean pauseDownloadTask(String srcUrl) throws RemoteException {
            // Makes the same call as continueDownload; no direction is passed, so the transition
            // depends only on the task given to downloadTaskToNext.
            DownloadTask dTask = FileDownload.getDownloadTask(srcUrl);
            return FileDownload.downloadTaskToNext(dTask);
        }
        /**
         * 删除下载任务
         */
        @Override
        public boolean deleteDownloadTask(String srcUrl) throws RemoteException {
            // Dropping the observer mapping means a later start for this URL builds a fresh
            // observer whose progress filter starts again at -1.
            synchronized (mDownloadObservers) {
                if(mDownloadObservers.containsKey(srcUrl)) {
                    mDownloadObservers.remove(srcUrl);
                }
            }

            FileDownload.deleteDownloadTask(srcUrl);
            return false;
        }

        /**
         * 继续下载任务
         */
        @Override
        public boolean continueDownload(String srcUrl) throws RemoteException {
            DownloadTask dTask = FileDownload.getDownloadTask(srcUrl);
            return FileDownload.downloadTaskToNext(dTask);
        }

        /**
         * 重新通知该url最近一次记录的下载状态
         */
        @Override
        public void addNewDownloadObserver(String srcUrl) throws RemoteException {
            TvLog.log(TAG, "add new downloadObserver url " + srcUrl, false);
            // The replay goes through the notify methods, so every registered listener receives
            // the event again, not only the caller.
            notifyLastDownloadTaskState(srcUrl);
        }

        /**
         * 移除回调监听
         */
        @Override
        public boolean removeCallBackLisener(IDownloadServiceCallBackListener listener) throws RemoteException {
            // Under the lock of the notify methods, which walk the set on other threads.
            synchronized (DownloadService.this) {
                if (mDownloadCallBackListeners.contains(listener)) {
                    mDownloadCallBackListeners.remove(listener);
                    TvLog.log(TAG, "remove listener " + listener, false);
                } else {
                    TvLog.log(TAG, "listeners does not contain listener " + listener, false);
                }
            }
            return true;
        }

        /**
         * 添加回调监听
         * 添加成功返回 true
         * 添加失败 返回 false
         */
        @Override
        public boolean addCallBackLisener(IDownloadServiceCallBackListener listener) throws RemoteException {
            if (mDownloadCallBackListeners != null) {
                synchronized (DownloadService.this) {
                    // The contains check makes a repeated add a no-op, and true is returned
                    // whether the listener is new or already present.
                    if (!mDownloadCallBackListeners.contains(listener)) {
                        TvLog.log(TAG, "wraith addCallBackLisener " + listener, false);
                        mDownloadCallBackListeners.add(listener);
                        TvLog.log(TAG, "wraith listener count is " + mDownloadCallBackListeners.size(), false);
                    }
                }
                return true;
            }
            return false;
        }
        /**
         * 暂停所有下载任务
         */
        @Override
        public void pauseAllDownloadTask() throws RemoteException {
            FileDownload.pauseAllDownloadTask();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ComponentContext.setContext(DownloadService.this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client receives the same mBinder instance.
        BinderCount++;
        TvLog.log(TAG, "wraith bind downloadService BinderCount " + BinderCount, false);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        BinderCount--;
        TvLog.log(TAG, "wraith unbind downloadService BinderCount" + BinderCount, false);
        // Snapshots are cleared on each unbind, so a later replay finds nothing until new events
        // arrive for that URL.
        mLastDownloadTaskReserved.clear();
        if (BinderCount == 0) {
            TvLog.log(TAG, "wraith stop downloadService", false);
            // Killing the process ends everything running in it, including FileDownload's
            // in-progress tasks, rather than just stopping the service.
            Process.killProcess(Process.myPid());
        }
        return true;
    }

    @Override
    public void onDestroy() {
       TvLog.log(TAG, "ondestory", false);
    }

    /**
     * Each notify method follows the same pattern: call every listener, collect those that throw
     * RemoteException, then remove them after the loop. Removing inside the for-each would throw
     * ConcurrentModificationException. Only RemoteException is caught; any other exception from a
     * listener call propagates out.
     */
    private synchronized void notifyTaskCreated(DownloadTask taskInfo) {
        TvLog.log(TAG, "notifyTaskCreated mDownloadCallBackListeners count is " + mDownloadCallBackListeners.size(), false);
        HashSet<IDownloadServiceCallBackListener> wrongListener = new HashSet<IDownloadServiceCallBackListener>();

        for (IDownloadServiceCallBackListener listener : mDownloadCallBackListeners) {
            try {
                listener.onTaskCreate(taskInfo);
            } catch (RemoteException e) {
                wrongListener.add(listener);
                e.printStackTrace();
            }
        }
        for (IDownloadServiceCallBackListener listener : wrongListener) {
            mDownloadCallBackListeners.remove(listener);
        }
    }

    private synchronized void notifyTaskStarted(DownloadTask taskInfo) {
        TvLog.log(TAG, "notifyTaskStarted mDownloadCallBackListeners count is " + mDownloadCallBackListeners.size() +
                                                                    " taskUrl is " + taskInfo.getTaskUrl(), false);
        HashSet<IDownloadServiceCallBackListener> wrongListener = new HashSet<IDownloadServiceCallBackListener>();

        for (IDownloadServiceCallBackListener listener : mDownloadCallBackListeners) {
            try {
                listener.onTaskStart(taskInfo);
            } catch (RemoteException e) {
                wrongListener.add(listener);
                e.printStackTrace();
            }
        }
        for (IDownloadServiceCallBackListener listener : wrongListener) {
            mDownloadCallBackListeners.remove(listener);
        }
    }

    private synchronized void notifyTaskProcess(DownloadTask taskInfo) {
        TvLog.log(TAG, "notifyTaskProcess mDownloadCallBackListeners count is " + mDownloadCallBackListeners.size() +
                                                                " taskUrl is " + taskInfo.getTaskUrl(), false);
        HashSet<IDownloadServiceCallBackListener> wrongListener = new HashSet<IDownloadServiceCallBackListener>();

        for (IDownloadServiceCallBackListener listener : mDownloadCallBackListeners) {
            try {
                listener.onTaskProcess(taskInfo);
            } catch (RemoteException e) {
                wrongListener.add(listener);
                e.printStackTrace();
            }
        }
        for (IDownloadServiceCallBackListener listener : wrongListener) {
            mDownloadCallBackListeners.remove(listener);
        }

    }

    private synchronized void notifyTaskCompleted(DownloadTask taskInfo) {
        TvLog.log(TAG, "notifyTaskCompleted mDownloadCallBackListeners count is " + mDownloadCallBackListeners.size() +
                                    " taskUrl is " + taskInfo.getTaskUrl() +
                                    "getFileFolderPath" + taskInfo.getFileFolderPath() +
                                    "getFileName" + taskInfo.getFileName(), false);

        // The file's permissions are changed before listeners hear of completion; the path is
        // folder and name joined with no separator, so the folder value must already end with one.
        FilePathHelper.getInstance().modifyFilePathAuthority777(taskInfo.getFileFolderPath() + taskInfo.getFileName());

        HashSet<IDownloadServiceCallBackListener> wrongListener = new HashSet<IDownloadServiceCallBackListener>();

        for (IDownloadServiceCallBackListener listener : mDownloadCallBackListeners) {
            try {
                listener.onTaskComplete(taskInfo);
            } catch (RemoteException e) {
                wrongListener.add(listener);
                e.printStackTrace();
            }
        }
        for (IDownloadServiceCallBackListener listener : wrongListener) {
            mDownloadCallBackListeners.remove(listener);
        }
    }

    private synchronized void notifyTaskFailed(DownloadTask taskInfo) {
        TvLog.log(TAG, "notifyTaskFailed mDownloadCallBackListeners count is " + mDownloadCallBackListeners.size() +
                                                                    " taskUrl is " + taskInfo.getTaskUrl(), false);
        HashSet<IDownloadServiceCallBackListener> wrongListener = new HashSet<IDownloadServiceCallBackListener>();

        for (IDownloadServiceCallBackListener listener : mDownloadCallBackListeners) {
            try {
                // 下载失败
                listener.onTaskFailed(taskInfo);
            } catch (RemoteException e) {
                // 记录错误，并移除遗弃的listener
                wrongListener.add(listener);
                e.printStackTrace();
            }
        }
        for (IDownloadServiceCallBackListener listener : wrongListener) {
            mDownloadCallBackListeners.remove(listener);
        }
    }

    /**
     * Same collect-then-remove pattern as the other notify methods, without a log line.
     */
    private synchronized void notifyTaskExtEvent(DownloadTask taskInfo) {

        HashSet<IDownloadServiceCallBackListener> wrongListener = new HashSet<IDownloadServiceCallBackListener>();

        for (IDownloadServiceCallBackListener listener : mDownloadCallBackListeners) {
            try {
                listener.onTaskExtEvent(taskInfo);
            } catch (RemoteException e) {
                wrongListener.add(listener);
                e.printStackTrace();
            }
        }
        for (IDownloadServiceCallBackListener listener : wrongListener) {
            mDownloadCallBackListeners.remove(listener);
        }
    }

    /**
     * previousDownloadProcess forwards a progress event only when progress rises. It is reset to
     * -1 on create, complete and fail, so the next run reports from its first progress value.
     */
    private class DownloadServiceTaskObserver implements TaskObserver {
        int previousDownloadProcess = -1;
        @Override
        public void onTaskCreated(Task task) {
            previousDownloadProcess = -1;
        }
        @Override
        public void onTaskStarted(Task task) {
            DownloadTask taskInfo = (DownloadTask) task;
            // Clearing the TASK_CREATE marker means a replay of this snapshot no longer sends
            // onTaskCreate.
            taskInfo.setAnnotationExt("");
            addLastDownloadTaskState(taskInfo);
            notifyTaskStarted(taskInfo);
        }
        @Override
        public void onTaskProgress(Task task) {
            DownloadTask taskInfo = (DownloadTask) task;

            // Example: progress reports of 10, 10, 12 notify at 10 and at 12 only; the repeated 10
            // is neither stored nor sent.
            if (previousDownloadProcess < taskInfo.getProgress()) {
                taskInfo.setAnnotationExt("");
                addLastDownloadTaskState(taskInfo);
                notifyTaskProcess(taskInfo);
                previousDownloadProcess = taskInfo.getProgress();
            }
        }
        @Override
        public void onTaskCompleted(Task task) {
            previousDownloadProcess = -1;
            DownloadTask taskInfo = (DownloadTask) task;

            taskInfo.setAnnotationExt("");
            addLastDownloadTaskState(taskInfo);
            notifyTaskCompleted(taskInfo);
        }
        @Override
        public void onTaskFailed(Task task) {
            previousDownloadProcess = -1;
            DownloadTask taskInfo = (DownloadTask) task;
            taskInfo.setAnnotationExt("");
            addLastDownloadTaskState(taskInfo);
            notifyTaskFailed(taskInfo);
        }
        @Override
        public void onTaskExtEvent(Task task) {
            DownloadTask taskInfo = (DownloadTask) task;
            taskInfo.setAnnotationExt("");
            addLastDownloadTaskState(taskInfo);
            notifyTaskExtEvent(taskInfo);
        }
    }

    /**
     * Keyed by task URL, so each event overwrites the previous one and only the most recent
     * snapshot per URL is kept; a null task is ignored.
     */
    private synchronized void addLastDownloadTaskState(DownloadTask downloadTask) {
        TvLog.log(TAG, "addLastDownloadTaskState downloadTask = " + downloadTask, false);
        if (downloadTask != null) {
            String downloadUrl = downloadTask.getTaskUrl();
            mLastDownloadTaskReserved.put(downloadUrl, downloadTask);
        }
    }

    /**
     * Maps the stored status to the matching notify method: CANCELED and FAILED both go to
     * notifyTaskFailed. CREATED is replayed only while the TASK_CREATE marker is set, and any
     * other status is only logged. Because this method and the notify methods lock the same
     * monitor, the nested calls re-enter the lock without blocking.
     */
    private synchronized void notifyLastDownloadTaskState(String url) {
        DownloadTask task = mLastDownloadTaskReserved.get(url);
        if (task != null) {
            if (task.getStatus() == Task.STATUS_STARTED) {
                notifyTaskStarted(task);
            } else if (task.getStatus() == Task.STATUS_DOWNLOADING) {
                notifyTaskProcess(task);
            } else if (task.getStatus() == Task.STATUS_COMPLETED) {
                notifyTaskCompleted(task);
            } else if (task.getStatus() == Task.STATUS_CANCELED || task.getStatus() == Task.STATUS_FAILED) {
                notifyTaskFailed(task);
            } else if (task.getStatus() == Task.STATUS_CREATED) {
                if (task.getAnnotationExt() != null && task.getAnnotationExt().equals(TASK_CREATE)) {
                    notifyTaskCreated(task);
                }
            } else {
                TvLog.log(TAG, "wraith current download task state is " + task.getStatus(), false);
            }
        } else {
            TvLog.log(TAG, "The downloadTask does not contain in mLastDownloadTaskReserved", false);
        }
    }

}
