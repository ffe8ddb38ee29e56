/*
 * Requests one page of users from the follow-list endpoint for a target user and converts the
 * PageWrapper reply into a Page of User. Unlike the fans list, it keeps no fields and implements
 * no cache key.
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
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.api.entity.User;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class FollowsApi extends PageApi<User> {
	
	public FollowsApi() {
		super("http://api.milera.com.cn/client/v2.1/myFollow.do");
	}

	public void setTargetUserId(int userId) {
		putParam("mid", userId);
		int id = SessionManager.getInstance().getUserId();
		// The session user id is sent as uid only for a positive target id.
		if (userId > 0) {
			putParam("uid", id);
		}
	}
	
	@Override
	protected SimpleApiResponse<Page<User>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<User>> response = new SimpleApiResponse<Page<User>>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<User>>>(){}.getType();
		SimpleResponse<PageWrapper<User>> entityWrapper = gson.fromJson(content, type);
		// Null from Gson, as for empty content, leaves no entity at all.
		if (entityWrapper != null) {
			SimpleResponse<Page<User>> entity = new SimpleResponse<Page<User>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			// Status code and description are copied across even when data is absent, so a failed
			// reply still reaches the caller, with a null page.
			entity.setStatusDesc(entityWrapper.getStatusDesc());
			if (entityWrapper.getData() != null) {
				entity.setData(entityWrapper.getData().toPage());
			}
			response.setEntity(entity);
		}
		return response;
	}
}
