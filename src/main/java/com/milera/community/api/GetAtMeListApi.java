/*
 * Requests one page of AtMe records for a user and converts the PageWrapper reply into a Page of
 * AtMe, with no cache key and no per-item processing.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.AtMe;
import com.milera.community.api.entity.PageWrapper;

import java.lang.reflect.Type;

public class GetAtMeListApi extends PageApi<AtMe> {
	
	public GetAtMeListApi() {
		super("http://api.milera.com.cn/client/v2.1/getAtMeList.do");
	}
	
	public void setUserId(int userId) {
		// The id comes from the caller, not from the session, so whoever builds this request
		// chooses whose records are asked for.
		putParam("uid", userId);
	}
	
	@Override
	protected SimpleApiResponse<Page<AtMe>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<AtMe>> response = new SimpleApiResponse<Page<AtMe>>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<AtMe>>>(){}.getType();
		// Gson throws on malformed JSON, and the exception leaves the method. A null result, as
		// for empty content, returns a response with only its origin set.
		SimpleResponse<PageWrapper<AtMe>> entityWrapper = gson.fromJson(content, type);
		if (entityWrapper != null) {
			SimpleResponse<Page<AtMe>> entity = new SimpleResponse<Page<AtMe>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());
			if (entityWrapper.getData() != null) {
				// toPage turns the wrapper into the Page type that this PageApi subclass is typed
				// on. Without data, the entity keeps a null page but still carries the status.
				entity.setData(entityWrapper.getData().toPage());
			}
			response.setEntity(entity);
		}
		return response;
	}
}
