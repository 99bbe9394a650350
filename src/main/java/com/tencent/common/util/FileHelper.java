/*
 * File helpers: a settable zip space threshold of 10,485,760 bytes and delete by path.
 */
package com.tencent.common.util;

import java.io.File;

/**
 * 文件操作帮助类
 */
public class FileHelper {
	
	/**
	 * zip空间参数 默认是10M 根据情况需要扩大，请改变此处
	 */
	public static long MINZIPSPACE = 10 * 1024 * 1024;

	/**
	 * 根据文件路径删除文件函数
	 */
	public static boolean delFile(String delFilePath) {
		// False on a null path, a missing file or a failed delete; true only when delete succeeds.
		boolean result = false;
		if (delFilePath != null) {
			File oldFile = new File(delFilePath);
			if (oldFile.exists()) {
				result = oldFile.delete();
			}
		}
		return result;
	}
	

}
