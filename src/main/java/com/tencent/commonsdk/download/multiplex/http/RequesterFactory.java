package com.tencent.commonsdk.download.multiplex.http;

/**
 * Requester Factory
 *
 */
public class RequesterFactory {
	
	/**
	 * 创建http请求类
	 * 
	 * @return 请求
	 */
	public static Requester getRequester() {
		// Each call builds a new HttpRequester; nothing is shared or cached.
		return new HttpRequester();
	}	

}
