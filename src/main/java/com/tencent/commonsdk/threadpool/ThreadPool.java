/*
 * Runs posted runnables on a bounded set of worker threads. An immediate task goes onto a FIFO
 * queue, and then an idle worker is woken, or a new one is made while the pool is under its size
 * limit. Workers pull from the queue through workerStateListener until it is empty, then wait. A
 * delayed task waits as a DelayRunnable timed on the main looper and joins the queue when it
 * fires; cancel removes only tasks still waiting like this.
 */
package com.tencent.commonsdk.threadpool;

import android.os.Handler;
import android.os.Looper;

import com.tencent.commonsdk.log.TvLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

// 线程池机制
public class ThreadPool implements IThreadPool {
	
	private static final String TAG = "ThreadPool";
	
	private HashSet<Worker> workers = null;
	private final Object mWorkersLock = new Object();
	private LinkedList<RunnableTask> tasks = new LinkedList<RunnableTask>();
	private final Object mTaskLock = new Object();
	private LinkedList<DelayRunnable> delayTasks = new LinkedList<DelayRunnable>();
	private final Object mDelayTasksLock = new Object();
	private String tName = null;
	private int pSize = POOL_DEFAULT_SIZE;
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	/**
	 * The pull side of the pool: each worker calls this with its id and gets the head of the
	 * queue, or null when the queue is empty.
	 */
	private WorkerStateListener workerStateListener = new WorkerStateListener() {
		@Override
		public RunnableTask onWorkerWaitup(int id) {
			TvLog.log(TAG, tName + " onTaskDone id:" + id, false);
			return getTask();
		}
	};
	
	public static final short POOL_DEFAULT_SIZE = 3;	
	
	private class DelayRunnable implements Runnable {
		
		RunnableTask task;

		DelayRunnable(RunnableTask t) {
			this.task = t;
		}

		@Override
		public void run() {
			// Returns false when cancel has already taken this entry, so a cancelled task whose
			// timer still fires does nothing. The boolean overload is chosen because this is a
			// DelayRunnable.
			if (removeDelayTask(this)) {
				addTask(this.task);	
				waitupWorker();
			}
		}

		public void clear() {
			this.task = null;
		}
		
		public boolean rightRunnable(Runnable r) {
			return (this.task!=null) && (this.task.runnable==r);
		}

	}
	
	public ThreadPool(String name) {
		TvLog.log(TAG, "ThreadPool name:" + name, false);		
		this.init(name, POOL_DEFAULT_SIZE);
	}
	
	public ThreadPool(String name, int size) {
		TvLog.log(TAG, "ThreadPool name:" + name + " size:" + size, false);
		this.init(name, size);
	}

	private void init(String name, int size) {
		TvLog.log(TAG, "init name:" + name + " size:" + size, true);

		this.tName = name;
		this.pSize = size;
		// Zero or negative sizes fall back to the default, so new ThreadPool("x", 0) allows three
		// workers.
		if (this.pSize<=0) {
			this.pSize = POOL_DEFAULT_SIZE;
		}
		this.workers = new HashSet<Worker>(this.pSize);
	}

	private void addTask(RunnableTask task) {
		TvLog.log(TAG, tName + " addTask", false);
		
		synchronized (this.mTaskLock) {
			this.tasks.add(task);
		}
	}

	private RunnableTask getTask() {
		TvLog.log(TAG, tName + " getTask", false);
		
		synchronized (this.mTaskLock) {
			if (this.tasks.size() > 0) {
				return this.tasks.pollFirst();
			}
		}
		TvLog.logErr(TAG, tName + " getTask null", true);

		return null;
	}

	private void addDelayTask(DelayRunnable runnable, int delayTime) {
		TvLog.log(TAG, tName + " addDelayTask:" + runnable, false);

		// The entry is added to the list and its timer posted under one lock. The timer's run
		// takes the same lock, so it finds the entry unless cancel removed it.
		synchronized (this.mDelayTasksLock) {
			this.delayTasks.add(runnable);
			this.mainThreadHandler.postDelayed(runnable, delayTime);
		}
	}
	
	private boolean removeDelayTask(DelayRunnable runnable) {
		TvLog.log(TAG, tName + " remoceDelayTask:" + runnable, false);
		
		synchronized (this.mDelayTasksLock) {
			return this.delayTasks.remove(runnable);
		}
	}
	
	private DelayRunnable removeDelayTask(Runnable runnable) {
		TvLog.log(TAG, tName + " remoceDelayTask:" + runnable, false);

		synchronized (this.mDelayTasksLock) {
			DelayRunnable r;
			int size = this.delayTasks.size();
			for (int i = 0; i < size; i++) {
				r = this.delayTasks.get(i);
				if (r.rightRunnable(runnable)) {
					// Only the first match is removed. Its timer is unposted and its task cleared,
					// so the entry can no longer match.
					this.delayTasks.remove(r);			
					this.mainThreadHandler.removeCallbacks(r);
					r.clear();
					return r;
				}
			}
		}
		TvLog.log(TAG, tName + " remoceDelayTask null:" + runnable, true);
		// 未找到
		return null;
	}
	
	// 添加工作者
	private void addWorker(int id) {
		TvLog.log(TAG, tName + " addWorker:" + id, true);

		synchronized (this.mWorkersLock) {
			this.workers.add(new Worker(this.tName, id, workerStateListener));
		}
	}
	
	private void waitupWorker() {
		TvLog.log(TAG, tName + " waitupWorker", false);
		
		// With no workers, the first one (id 0) is made and starts pulling on its own. Otherwise
		// the first idle worker found is woken, or, while below pSize, a worker is added whose id
		// equals the current count. With pSize 3 and three busy workers, the task stays queued
		// until one of them finishes and asks again.
		if (this.workers.size() > 0) {
			boolean hasWorkerWaitup = false;
			synchronized (this.mWorkersLock) {
				for (Worker w : this.workers) {
					if (!w.isWorking()) {
						hasWorkerWaitup = true;
						w.waitup();
						TvLog.log(TAG, tName + " waitupWorker Worker:" + w.id(), false);
						break;
					}
				}
			}
			if (!hasWorkerWaitup) {
				int size = this.workers.size();
				if (size < this.pSize) {
					this.addWorker(size);
				} else {
					TvLog.log(TAG, tName + " waitupWorker no worker free, task delay", false);
				}
			}
		} else {
			this.addWorker(0);
		}
	}	
	
	private void schedule(TaskStateListener l, Runnable r, Object data, int delayTime) {
		TvLog.log(TAG, tName + " handle listener:" + l + " runnable:" + r, false);
		
		if (r != null) {
			if (delayTime <= 0) {
				this.addTask(new RunnableTask(r, l, data, 0));
				this.waitupWorker();
			} else {
				this.addDelayTask(new DelayRunnable(new RunnableTask(r, l, data,
						delayTime)), delayTime);
			}
		}
	}

	
	@Override
	public void post(TaskStateListener l, Runnable r, Object data) {
		TvLog.log(TAG, tName + " post", true);
		
		this.schedule(l, r, data, 0);
	}

	@Override
	public void postDelay(TaskStateListener l, Runnable r, Object data, int delayTime) {
		TvLog.log(TAG, tName + " postDelay:" + delayTime, true);
		
		this.schedule(l, r, data, delayTime);
	}

	@Override
	public void cancel(Runnable r) {
		TvLog.log(TAG, tName + " cancel:" + r, true);
		
		// Only tasks still waiting on a delay can be cancelled; a task already queued or running
		// is not affected.
		this.removeDelayTask(r);
	}

	@Override
	public void stopAll() {
		TvLog.log(TAG, tName + " stopAll", true);
		
		// Each worker is interrupted, and the set and the queue are emptied. Delayed tasks are
		// left pending, and one that fires later is queued and starts a new worker.
		synchronized (this.mWorkersLock) {
			Iterator<Worker> it = this.workers.iterator();
			Worker w = null;
			while (it.hasNext()) {
				w = it.next();
				w.stop();
			}
			this.workers.clear();
		}
		synchronized (this.mTaskLock) {
			this.tasks.clear();
		}
	}
}
