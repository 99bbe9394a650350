/*
 * Carries one posted runnable, with its listener, data and delay, through the pool's queues.
 */
package com.tencent.commonsdk.threadpool;

import com.tencent.commonsdk.log.TvLog;

public class RunnableTask {
	/**
	 * Shared by every pool: each construction takes the next value, starting at 0. Workers use it
	 * in log lines to tell tasks apart.
	 */
	private static int _id = 0;
	// 状态监听
	public TaskStateListener listener;
	// 数据
	public Object data;
	// 执行内容
	public Runnable runnable;
	// 执行延迟时间
	public int delay;	
	// 对象id
	public int id;	
	
	public RunnableTask(Runnable r, TaskStateListener l, Object data, int delayTime) {
		TvLog.log("RunnableTask", "RunnableTask Runnable:" + r + " TaskStateListener:" + l + " data:" + data, false);
		
		this.runnable = r;
		this.listener = l;
		this.data = data;
		this.delay = delayTime;
		this.id = _id++;
	}	
}
