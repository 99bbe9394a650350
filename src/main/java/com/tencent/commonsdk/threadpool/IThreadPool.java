package com.tencent.commonsdk.threadpool;

/***
 * 线程池相关的简易接口
 * 
 */
public interface IThreadPool {

	// 提交任务
	public void post(TaskStateListener l, Runnable r, Object data);

	// 提交任务，并设置延迟时间
	public void postDelay(TaskStateListener l, Runnable r, Object data, int delayTime);

	// 取消任务（任务未执行的情况才会生效）
	public void cancel(Runnable r);

	// 停止所有工作线程
	public void stopAll();	
	
}
