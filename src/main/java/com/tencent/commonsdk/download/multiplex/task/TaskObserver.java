package com.tencent.commonsdk.download.multiplex.task;

/**
 * Task Observer
 *
 */
public interface TaskObserver {
	/**
	 *  Task Created event
	 * @param task task
	 */
	public void onTaskCreated(Task task);
	
	/**
	 *  成功且完成事件
	 * @param task task
	 */
	public void onTaskCompleted(Task task);
	
	/**
	 *  失败事件
	 * @param task task
	 */
	public void onTaskFailed(Task task);
	
	/**
	 *  进度改变事件
	 * @param task task
	 */
	public void onTaskProgress(Task task);
	
	/**
	 *  开始事件
	 * @param task task
	 */
	public void onTaskStarted(Task task);
	
	/**
	 *  External events
	 * @param task task
	 */
	public void onTaskExtEvent(Task task);
}
