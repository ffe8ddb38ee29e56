package app.http.listener;

import app.http.model.HttpRequestInfo;

/**
 * In OkHttpEngine, the cancel tag is compared with each task's request url.
 */
public interface HttpEngine {

	/**
	 * 同步请求执行
	 * @param callback 回调
	 * @param requests 请求
	 */
	public void request(HttpCallback callback, HttpRequestInfo... requests);

	/**
	 * 异步请求执行
	 * @param callback 回调
	 * @param requests 请求
	 */
	public void requestAsync(HttpCallback callback, HttpRequestInfo... requests);

	/**
	 * 根据标签取消请求
	 * @param url 标签
	 */
	public void cancel(String url);
}
