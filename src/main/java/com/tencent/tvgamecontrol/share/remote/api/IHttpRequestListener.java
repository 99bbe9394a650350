package com.tencent.tvgamecontrol.share.remote.api;

/**
 * Receives the result of a request. reqID pairs a reply with its request, and flag carries a
 * CallbackFlag code.
 */
public interface IHttpRequestListener {
	/**
	 * 
	 * @brief 接口调用回调成功
	 * @param resultJson
	 * @param flag  CallbackFlag
	 */
	public abstract void onSuccess(String resultJson, int reqID, int flag);

	/**
	 * 
	 * @brief 接口调用回调失败
	 * @param error
	 * @param flag  CallbackFlag
	 */
	public abstract void onFailure(String error, int reqID, int flag);
}
