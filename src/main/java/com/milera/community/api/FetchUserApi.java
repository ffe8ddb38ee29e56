/*
 * Looks up a user by domain, first trying the local user table. onInterceptBuilder installs a
 * memory handler: when the table already holds that domain, the handler gives the listener a
 * synthetic reply built from the stored row, then returns false. A successful parsed reply is
 * written back into the same table, which is what lets the handler find that user on a later
 * lookup.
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
import com.milera.community.api.entity.User;
import com.milera.community.database.DatabaseManager;

import java.lang.reflect.Type;

public class FetchUserApi extends SimpleApi<User> {
	
	public FetchUserApi() {
		super("http://api.milera.com.cn/client/v2.1/getUserByDomain.do");
	}
	
	public void setDomain(String domain) {
		// The memory handler reads this same udomain parameter back from the request, so the two
		// must use the same key.
		putParam("udomain", domain);
	}
	
	@Override
	protected SimpleApiResponse<User> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<User> response = new SimpleApiResponse<User>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<User>>(){}.getType();
		SimpleResponse<User> entity = gson.fromJson(content, type);
		response.setEntity(entity);
		if (entity != null && entity.isOk()) {
			// Only ok replies are stored. A failed or unparsable reply leaves the table unchanged.
			DatabaseManager.getInstance().tablesUser.insertOrUpdate(entity.getData());
		}
		return response;
	}
	
	@Override protected WeakApi.Dispatcher.Builder onInterceptBuilder(WeakApi.Dispatcher.Builder builder) {
		// The handler is set before delegating to super, so the builder passed on already carries
		// it.
		builder.setHandlerMemory(new HttpApiRequestHandlerMemoryImpl());
		return super.onInterceptBuilder(builder);
	}
	
	private static class HttpApiRequestHandlerMemoryImpl extends HttpApiRequestHandlerMemory {
		
		HttpApiRequestHandlerMemoryImpl() {
		}
		
		// Answers from the local user table when possible, but never consumes the request
		@Override
		public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
			String domain = (String) request.getBaseApi().getParams().get("udomain");
			User user = DatabaseManager.getInstance().tablesUser.findByDomain(domain);
			if (user != null) {
				// The synthetic reply uses status code 0 and a fixed description, and it is tagged
				// From.MEMORY rather than with the origin passed to parseResponse.
				SimpleResponse<User> entity = new SimpleResponse<User>();
				entity.setStatusCode(0);
				entity.setStatusDesc("内存缓存响应");
				entity.setData(user);
				SimpleApiResponse<User> response = new SimpleApiResponse<User>();
				response.setFrom(From.MEMORY);
				response.setEntity(entity);
				listener.onResponse(request, response, false);
			}
			return false;
		}
	}
}
