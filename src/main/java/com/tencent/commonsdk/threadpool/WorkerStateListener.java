/*
 * A worker asks this for its next task; null means the queue is empty.
 */
package com.tencent.commonsdk.threadpool;

public interface WorkerStateListener {
	public RunnableTask onWorkerWaitup(int id);
}
