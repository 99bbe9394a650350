/*
 * Task callbacks, each given the data posted with the task.
 */
package com.tencent.commonsdk.threadpool;

public interface TaskStateListener {
	public void onTaskBegin(Object data);
	public void onTaskFinish(Object data);
	public void onTaskStop(Object data, Throwable thr);
}
