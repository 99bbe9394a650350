/*
 * Single shared pool for network work, created lazily with double-checked locking on the volatile
 * instance. Every call is passed to a ThreadPool named "NetThreadPool".
 */
package com.tencent.commonsdk.threadpool;

import com.tencent.commonsdk.log.TvLog;

/***
 * 用于网络连接相关操作的线程池
 * 
 */
public class NetThreadPool implements IThreadPool {

	private final String TAG = "NetThreadPool";
	private static volatile NetThreadPool instance;
	private ThreadPool pool = null;

	private NetThreadPool() {
		TvLog.log(TAG, TAG, true);
		// Caps the pool at three worker threads; tasks beyond three at once wait in its queue.
		this.pool = new ThreadPool(TAG, 3);
	}

	public static NetThreadPool getInstance() {
		if (null == instance) {
			synchronized (NetThreadPool.class) {
				if (null == instance) {
					instance = new NetThreadPool();
				}
			}
		}

		return instance;
	}
	
	@Override
	public void post(TaskStateListener l, Runnable r, Object data) {
		this.pool.post(l, r, data);
	}

	@Override
	public void postDelay(TaskStateListener l, Runnable r, Object data, int delayTime) {
		this.pool.postDelay(l, r, data, delayTime);
	}	
	
	@Override
	public void cancel(Runnable r) {
		this.pool.cancel(r);
	}
	
	@Override
	public void stopAll() {
		this.pool.stopAll();
	}	
	
}
