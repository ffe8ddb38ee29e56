/*
 * Forwards every request and cancel call to one static engine shared by all proxy instances. The
 * engine defaults to the OkHttpEngine singleton, created lazily under a lock on OkHttpEngine.class
 * with a re-check so only one is built.
 */
package app.http.impl;

import app.http.listener.HttpCallback;
import app.http.listener.HttpEngine;
import app.http.model.HttpRequestInfo;

/**
 * Http请求引擎代理类
 * 
 */
public class HttpEngineProxy implements HttpEngine {
	public static HttpEngine engine;

	public static volatile HttpEngineProxy instance;

	public static HttpEngineProxy getInstance() {
		if (instance == null) {
			instance = new HttpEngineProxy();
		}
		return instance;
	}

	/**
	 * Only assigns the engine when none is set yet, so an engine already placed in the static
	 * field stays in use.
	 */
	public HttpEngineProxy() {
		if (engine == null) {
			if(OkHttpEngine.instance == null){
				synchronized (OkHttpEngine.class) {
					if(OkHttpEngine.instance == null){
						OkHttpEngine.instance = new OkHttpEngine();
					}
				}
			} 
			// 默认使用OkHttpEngine框架
			engine = OkHttpEngine.instance;
		}
	}

	@Override
	public void request(HttpCallback callback, HttpRequestInfo... requests) {
		engine.request(callback, requests);
	}

	@Override
	public void requestAsync(HttpCallback callback, HttpRequestInfo... requests) {
		engine.requestAsync(callback, requests);
	}

	@Override
	public void cancel(String url) {
		engine.cancel(url);
	}
}
