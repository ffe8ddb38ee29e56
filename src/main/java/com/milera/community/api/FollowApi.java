/*
 * Sends a follow request for a target user on behalf of the session user and returns the status of
 * the reply.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class FollowApi extends SimpleApi<String> {
	
	public FollowApi() {
		super("http://api.milera.com.cn/client/v2.0/follow.do");
	}
	
	public void setTargetUserId(int userId) {
		// mid is the target and uid is the session user. Unlike the list requests, uid is sent
		// whatever the target id is.
		putParam("mid", userId);
		putParam("uid", SessionManager.getInstance().getUserId());
	}
	
	@Override
	protected SimpleApiResponse<String> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<String> response = new SimpleApiResponse<String>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<String>>(){}.getType();
		SimpleResponse<String> entity = gson.fromJson(content, type);
		response.setEntity(entity);
		// Whenever a reply parses, its data is overwritten with a fixed local string, so only the
		// server's status code and description reach the caller.
		if (response.getEntity() != null) {
			response.getEntity().setData("本地处理");
		}
		return response;
	}
}
