package com.tencent.commonsdk.threadpool;

import com.tencent.commonsdk.log.TvLog;

// 线程池中的工作者
public class Worker {
	private static final String TAG = "Worker";
	int id; // 工作线程编号
	String wName = null;
	Thread workerThread = null;
	Runnable workerRunnable = null; // Runnable对象实例
	WorkerStateListener workerStateListener = null;
	/**
	 * True only while the worker waits for a task, so isWorking tells a busy worker from an idle one.
	 */
	volatile Boolean waitting = false; // 等待标识
	boolean working = true; // 工作标识

	Worker(String classify, int index, WorkerStateListener stateListener) {
		this.id = index;
		this.workerStateListener = stateListener;
		wName = classify;
		
		TvLog.log(TAG, "Worker classify:" + this.wName + " id:" + this.id
				+ " workerStateListener:" + this.workerStateListener, false);	
		
		this.workerRunnable = new Runnable() {
			@Override
			public void run() {
				// 循环获取新任务，无任务时挂起等待唤醒
				RunnableTask task = null;
				// A worker asks for the next task after each run, so one wake-up can drain many
				// queued tasks.
				do {
					TvLog.log(TAG, "classify:" + wName + " id:" + id + " run", false);					
					if (null != workerStateListener) {
						task = workerStateListener.onWorkerWaitup(id);
					}
					if (null != task) {
						runTask(task);
					} else {
						TvLog.log(TAG, "classify:" + wName + " id:" + id + " wait", false);
						try {
							// Waiting on the runnable pairs with the notify on the same object in
							// waitup. The queue is asked once more under that lock: a task posted
							// since the ask above, while this worker still looked busy, is run
							// instead of waiting for a notify that has already gone by.
							synchronized (workerRunnable) {
								waitting = true;
								task = workerStateListener.onWorkerWaitup(id);
								if (null == task) {
									// 执行这句后挂起线程，等待被激活
									workerRunnable.wait();
								}
								waitting = false;
							}
							if (null != task) {
								runTask(task);
							}
						} catch (Throwable ex) {
							// An interrupt from stop ends the loop, and so does any other
							// throwable while waiting.
							break;
						}
					}
				} while (working);
			}
		};
		this.workerThread = new Thread(this.workerRunnable, "Thread Worker");
		this.workerThread.start();
	}	
	
	public boolean isWorking() {
		TvLog.log(TAG, "classify:" + wName + " id:" + this.id + " isWorking waitting:" + this.waitting, false);
		
		return !this.waitting;
	}

	// 获取工作线程编号
	public int id() {
		TvLog.log(TAG, "classify:" + wName + " id:" + this.id, false);
		
		return this.id;
	}

	// 开始工作
	final void runTask(RunnableTask task) {
		TvLog.log(TAG, "classify:" + wName + " id:" + this.id + " runTask:" + task.id, false);
		
		if (task.listener!=null) {
			task.listener.onTaskBegin(task.data);
		}
		// A task that throws ends itself, not the worker, which stays in the pool's set.
		try {
			task.runnable.run();
		} catch (RuntimeException e) {
			TvLog.logErr(TAG, "classify:" + wName + " id:" + this.id + " task " + task.id + " failed: " + e, true);
		}
		if (task.listener!=null) {
			task.listener.onTaskFinish(task.data);
		}
	}	

	// 唤起工作者
	public void waitup() {
		TvLog.log(TAG, "classify:" + wName + " id:" + this.id + " waitup", false);
		
		// The notify only reaches a worker that is in wait(); one that has not waited yet asks the
		// queue again under this lock first.
		synchronized (this.workerRunnable) {
			try {
				this.workerRunnable.notify();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	// 停止工作者活动
	public void stop() {
		TvLog.log(TAG, "classify:" + wName + " id:" + this.id + " stop", false);
		
		if (this.workerThread != null) {
			// The flag is not volatile; the interrupt is what reliably stops a waiting worker.
			this.working = false;
			// 让线程停止等待，致使工作线程跳出循环
			this.workerThread.interrupt();
		}
	}	

	final void release() {
		TvLog.log(TAG, "classify:" + wName + " id:" + this.id + " release", false);
		
		this.workerThread = null;
		this.workerRunnable = null;
		this.workerStateListener = null;
	}
}
