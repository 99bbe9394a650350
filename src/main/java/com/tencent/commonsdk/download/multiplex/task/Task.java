/*
 * Holds a status code and a list of observers, and its protected fire methods call every observer
 * in order on the calling thread. Subclasses set mStatus and call the fire method for each event;
 * the list allows observers to be added from other threads while events are being fired.
 */
package com.tencent.commonsdk.download.multiplex.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A job that runs on its own and tells its observers what happens to it.
 */
public abstract class Task {
    public static final int STATUS_CREATED = -1;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELED = 5;
    public static final int STATUS_PAUSED = 6;

    /**
     * Volatile because the task's own thread writes it while other threads read it through
     * getStatus.
     */
    protected volatile int mStatus = STATUS_CREATED;
    private final List<TaskObserver> mObservers = new CopyOnWriteArrayList<TaskObserver>();

    public int getStatus() {
        return mStatus;
    }

    public void addObserver(TaskObserver observer) {
        // Null and already-registered observers, compared by equals, are ignored, so each observer
        // hears an event once.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    protected void fireCreated() {
        for (TaskObserver observer : mObservers) {
            observer.onTaskCreated(this);
        }
    }

    protected void fireStarted() {
        for (TaskObserver observer : mObservers) {
            observer.onTaskStarted(this);
        }
    }

    protected void fireProgress() {
        for (TaskObserver observer : mObservers) {
            observer.onTaskProgress(this);
        }
    }

    protected void fireCompleted() {
        for (TaskObserver observer : mObservers) {
            observer.onTaskCompleted(this);
        }
    }

    protected void fireFailed() {
        for (TaskObserver observer : mObservers) {
            observer.onTaskFailed(this);
        }
    }

    protected void fireExtEvent() {
        for (TaskObserver observer : mObservers) {
            observer.onTaskExtEvent(this);
        }
    }
}
