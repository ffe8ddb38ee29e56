/*
 * Callback base for engine results: onResponse returning false stops a batch, and OkHttpEngine
 * passes each request's start time as taskId.
 */
package app.http.listener;

/**
 * Http请求回复接口
 * 
 */
public abstract class HttpCallback {

	public void onStart() {
	}

	public abstract void onError(String url, long taskId, int httpCode, Exception e);
	
	/**
	 * @param progress 0~100
	 */
	public void onProgress(String url, long taskId, int progress) {
	}

	public abstract boolean onResponse(String url, long taskId, String body);

}
