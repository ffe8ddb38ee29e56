/*
 * Fetches a list of recommended apps. The last successful response is kept in a static field that
 * every RecommendAppApi instance shares. parseResponse decodes the body with Gson and replaces
 * that cache only when the result is non-null and isOk. onInterceptBuilder installs a memory
 * handler on the dispatcher builder. When the handler is called, it replays the cached response
 * tagged From.MEMORY and then returns false. Until one parse succeeds in the process, the holder
 * is null and the handler sends nothing.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.WeakApi;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerMemory;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.entity.RecommendApp;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendAppApi extends SimpleApi<List<RecommendApp>> {

	public RecommendAppApi() {
		super("http://api.community.example/client/v2.1/recommendApp.do");
	}

	@Override
	protected SimpleApiResponse<List<RecommendApp>> parseResponse(HttpApiRequest request, String responseString, From from) throws Exception {
		SimpleApiResponse<List<RecommendApp>> baseApiResponse = new SimpleApiResponse<List<RecommendApp>>();
		baseApiResponse.setFrom(from);
		
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the full generic type; without it, Gson would
		// lose List<RecommendApp> to erasure.
		Type type = new TypeToken<SimpleResponse<List<RecommendApp>>>() {}.getType();
		// Gson returns null for an empty body, so the entity may be null when it is stored and
		// checked below.
		SimpleResponse<List<RecommendApp>> entity = gson.fromJson(responseString, type);
		baseApiResponse.setEntity(entity);
		
		// 服务端读取成功,则更新内存缓存
		if(entity!=null && entity.isOk()) {
			// A failed or non-ok response leaves the old cache in place, so the handler keeps
			// serving the last good list.
			setMemoryCache(entity);
		}
		
		return baseApiResponse;
	}
	
	@Override
	protected WeakApi.Dispatcher.Builder onInterceptBuilder(final WeakApi.Dispatcher.Builder builder) {
		// The handler only reads the static cache; the base builder still applies its own setup
		// afterwards.
		builder.setHandlerMemory(new RecommendAppHttpApiRequestHandlerMemory());
		return super.onInterceptBuilder(builder);
	}
	
// 内存缓存处理

	private static MemoryCache memoryCache; // 内存缓存
	
	/**
	 * Wraps the last successful response. A null holder means nothing has been cached yet in this
	 * process.
	 */
	private static class MemoryCache {
		public SimpleResponse<List<RecommendApp>> cache;// 最后一次成功的请求缓存
	}

	private static class RecommendAppHttpApiRequestHandlerMemory extends HttpApiRequestHandlerMemory {

		@Override
		public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
			MemoryCache memoryCache = RecommendAppApi.getMemoryCache();
			// 未命中缓存则返回不做缓存
			if(memoryCache!=null) { // 构造响应,给内存缓存
				SimpleApiResponse<List<RecommendApp>> baseApiResponse = new SimpleApiResponse<List<RecommendApp>>();
				baseApiResponse.setFrom(From.MEMORY);// 来源不同
				// The same SimpleResponse object from the last successful parse is handed to every
				// listener; it is not copied.
				baseApiResponse.setEntity(memoryCache.cache);
				listener.onResponse(request, baseApiResponse, false);
			}
			return false;// 要不要return true?
		}
		
	}
	
	private static MemoryCache getMemoryCache() {
		return memoryCache;
	}
	
	private static void setMemoryCache(SimpleResponse<List<RecommendApp>> data) {
		// A new holder is built and then swapped in whole, so a reader that already fetched the
		// old holder keeps a consistent value.
		MemoryCache memoryCache = new MemoryCache();
		memoryCache.cache = data;
		RecommendAppApi.memoryCache = memoryCache;
	}
	
}
