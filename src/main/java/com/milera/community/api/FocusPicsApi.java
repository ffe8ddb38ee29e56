/*
 * Fetches the list of focus pictures and keeps the last successful reply in a static field shared
 * by every instance. parseResponse stores an ok reply there. The memory handler installed in
 * onInterceptBuilder replays that stored reply to the listener, tagged From.MEMORY, and returns
 * false. Until one ok reply has been parsed in this process, the handler does nothing. getKVKey is
 * a constant because this class sets no request parameters that could vary.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.WeakApi;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerMemory;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.entity.FocusPic;

import java.lang.reflect.Type;
import java.util.List;

public class FocusPicsApi extends SimpleApi<List<FocusPic>> implements KeyValueCacheable {
	
	public FocusPicsApi() {
		super("http://api.milera.com.cn/client/v2.1/focusPics.do");
	}
	
	@Override public String getKVKey() {
		// Every instance shares this key, with no page or user part.
		return "focus_pics";
	}
	
	@Override
	protected SimpleApiResponse<List<FocusPic>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<List<FocusPic>> response = new SimpleApiResponse<List<FocusPic>>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<List<FocusPic>>>(){}.getType();
		SimpleResponse<List<FocusPic>> entity = gson.fromJson(content, type);
		response.setEntity(entity);
		if (entity != null && entity.isOk()) {
			// Failed or unparsable replies never replace the cached one, so the handler keeps
			// replaying the last good list.
			setMemoryCache(entity);
		}
		return response;
	}
	
	@Override protected WeakApi.Dispatcher.Builder onInterceptBuilder(WeakApi.Dispatcher.Builder builder) {
		builder.setHandlerMemory(new SplashHttpApiRequestHandlerMemory());
		return super.onInterceptBuilder(builder);
	}
	
	/**
	 * Being static, the cache outlives any one request and can be read by the static nested
	 * handler. It is null until the first ok reply.
	 */
	private static FocusPicsCache memoryCache;
	
	private static FocusPicsCache getMemoryCache() {
		return memoryCache;
	}
	
	private static void setMemoryCache(SimpleResponse<List<FocusPic>> data) {
		// Each ok reply replaces the holder outright rather than altering the existing one.
		FocusPicsCache cache = new FocusPicsCache();
		cache.cache = data;
		memoryCache = cache;
	}
	
	private static class FocusPicsCache {
		public SimpleResponse<List<FocusPic>> cache;
	}
	
	private static class SplashHttpApiRequestHandlerMemory extends HttpApiRequestHandlerMemory {
		
		SplashHttpApiRequestHandlerMemory() {
		}
		
		// Delivers the last successful response from memory, but never consumes the request
		@Override
		public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
			FocusPicsCache cache = FocusPicsApi.getMemoryCache();
			if (cache != null) {
				SimpleApiResponse<List<FocusPic>> response = new SimpleApiResponse<List<FocusPic>>();
				response.setFrom(From.MEMORY);
				response.setEntity(cache.cache);
				listener.onResponse(request, response, false);
			}
			return false;
		}
	}
}
