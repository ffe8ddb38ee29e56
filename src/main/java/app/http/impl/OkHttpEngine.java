/*
 * Runs batches of HTTP requests one after another, either on the calling thread or on a fixed
 * thread pool, and reports each one through an HttpCallback. Each request is registered as a task
 * in a static list that CancelThread also edits. Whichever side removes the task first owns it, so
 * a cancelled request that then fails produces no onError. An error response, or an onResponse
 * that returns false, stops the rest of the batch.
 */
package app.http.impl;

import android.text.TextUtils;

import app.outline.StringFormatter;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.body.ProgressRequestBody;
import app.http.listener.HttpCallback;
import app.http.listener.HttpEngine;
import app.http.model.HttpRequestInfo;
import app.http.model.HttpTask;

import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Ok Http 请求引擎
 * 
 */
public class OkHttpEngine implements HttpEngine {

	/**
	 * Outcome of one request; when execution throws, code stays 0 and body stays empty, which
	 * sends it down the error path.
	 */
	public class RequestResult {
		public String body = "";
		public int code;
		public Exception error;
	}

	public ExecutorService executor;
	public static volatile OkHttpEngine instance;
	/**
	 * Pending tasks from every engine and batch; all reads and writes lock on this list, and
	 * CancelThread removes entries from it.
	 */
	public static ArrayList<HttpTask> tasks = new ArrayList<HttpTask>();

	public HttpClient client = new HttpClient();

	/**
	 * Rebuilds the shared client with 20 s connect, 60 s read and 10 s write timeouts and system
	 * DNS, then sizes the pool to the processor count, at least one thread.
	 */
	public OkHttpEngine() {
		OkHttpClient okHttpClient = client.client;
		Objects.requireNonNull(okHttpClient,"okhttpclient instance is null.");
		OkHttpClient.Builder newBuilder = okHttpClient.newBuilder();

		// 设置超时
		// 设置下载超时读取时间
		newBuilder.connectTimeout(20000, TimeUnit.MILLISECONDS);
		newBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);
		// 设置上传超时读取时间
		newBuilder.writeTimeout(10000, TimeUnit.MILLISECONDS);
		newBuilder.dns(Dns.SYSTEM);
		client.client = newBuilder.build();
		int cpuNums = Runtime.getRuntime().availableProcessors();
		SNSLog.c("cpuNums:" + cpuNums);
		executor = Executors.newFixedThreadPool(Math.max(cpuNums, 1));
	}

	@Override
	public void cancel(String url) {
		CancelThread thread = new CancelThread(this, 0, url);
		thread.start();
	}

	/**
	 * Requests with an empty url are skipped but still counted in length, so progress shares and
	 * the pause between requests use the full array size.
	 */
	public final void executeRequests(final HttpCallback callback, final HttpRequestInfo... requests) {
		HttpRequest httpRequest = null;

		int length = requests.length;

		if (length <= 0) {
			SNSLog.b("Http Params error!");
			return;
		}

		for (int t = 0; t < length; t++) {
			final HttpRequestInfo request = requests[t];
			if (TextUtils.isEmpty(request.url)) {
				SNSLog.b("request url is empty!");
				continue;
			}
			SNSLog.c(StringFormatter.newBuilder("request url=").append(request.url).toString());

			final long startTime = System.currentTimeMillis();
			final int count = length;
			final int requestIndex = t;
			httpRequest = new HttpRequest();
			httpRequest.setUrl(request.url);
			HashMap<String, Object> requestParam = request.params;
			if (requestParam != null) {
				httpRequest.progressListener = new ProgressRequestBody.ProgressCallback() {

					int lastPercent = -1;

					@Override
					public void onProgress(long current, long total) {
						// Each request owns an equal share of 0 to 100: with count 2, requestIndex
						// 1 and half uploaded, (int)(0.5*50 + 0.5*1*100) gives 75. Only changed
						// values reach the callback.
						int percent = (int) ((1.0 / count) * (int) (current * 100.0 / total) + (1.0 / count) * requestIndex * 100);
						if (percent != lastPercent) {
							if (null != callback) {
								callback.onProgress(request.url, startTime, percent);
							}
							lastPercent = percent;
						}

					}
				};
				boolean hasFile = false;
				for (String key : requestParam.keySet()) {
					Object value = requestParam.get(key);
					if (value instanceof File) {
						hasFile = true;
						break;
					}
				}
				// When any value is a File, files go into the file map and only String values
				// become form fields, so values of other types are dropped. Without files, every
				// non-null value is sent as its toString.
				if (hasFile) {// 有文件的话对整个form表单进行封装。
                    for (String param : request.params.keySet()) {
                        Object value = request.params.get(param);
                        if (value != null) {
                            if (value instanceof File){
                            	File file = (File) value;
								if(null != param){
									httpRequest.files.put(param, file);
								}
							}
                            else if (value instanceof String)
                                httpRequest.addFormField(param, (String) value);
                        }
                    }
                } else {// 否则按非file来处理。
                	if (null != requestParam) {
    					for (String key : requestParam.keySet()) {
    						Object value = requestParam.get(key);
    						if (value != null) {
    							httpRequest.addFormField(key, value.toString());
    						}
    					}

    				}
                }
			}
		
			final HttpTask task = new HttpTask(startTime, request.url, httpRequest);

			if (tasks == null) {
				tasks = new ArrayList<HttpTask>();
			}

			synchronized (tasks) {
				tasks.add(task);
			}
			RequestResult result = new RequestResult();
			try {
				HttpResponse rsp = client.execute2(httpRequest);
				result.code = rsp.response != null ? rsp.response.code() : -1;
				result.body = rsp.readBody();
			} catch (Exception e) {
				result.error = e;
				SNSLog.b(e.toString());
			}

			// A non-200 code with an empty body counts as failure, and so does a thrown exception.
			// onError fires only if the task is still listed, because a cancel has already removed
			// it, and the batch ends here.
			if (result.code != 200 && TextUtils.isEmpty(result.body)) {
				if (tasks != null) {
					synchronized (tasks) {
						if (tasks.contains(task)) {
							SNSLog.c("httpTasks.contains(task)");
							tasks.remove(task);

							if (callback != null) {
								callback.onError(request.url, startTime, result.code, result.error);
							}
						}else {
							SNSLog.c("httpTasks no contains(task)");
						}
					}
				}
				return;
			}

			synchronized (tasks) {
				tasks.remove(task);
			}

			if (callback != null) {
				// Returning false from onResponse stops the remaining requests in the batch.
				if (!callback.onResponse(request.url, startTime, result.body)) {
					return;
				}
			}

			// In multi-request batches the thread pauses one second after each successful
			// response, including the last one.
			if (length <= 1) {
				continue;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				SNSLog.b(e.toString());
			}
		}

		// Runs only when the loop finishes without an early return.
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	public void request(HttpCallback callback, HttpRequestInfo... requests) {
		executeRequests(callback, requests);
	}

	@Override
	public void requestAsync(final HttpCallback callback, final HttpRequestInfo... requests) {
		// The whole batch runs in order on a single pool thread.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				executeRequests(callback, requests);
			}

		});

	}
}
