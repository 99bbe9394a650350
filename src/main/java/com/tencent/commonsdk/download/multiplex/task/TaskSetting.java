package com.tencent.commonsdk.download.multiplex.task;

/**
 * Setting for Task
 */
public class TaskSetting {

	/**  缓冲大小  */
	public static final int BUFFER_SIZE = 4096; 
	
}
