/*
 * Requests message counts for a user id and returns the parsed CountMessage as it is. Unlike the
 * chat requests, the uid comes from the caller rather than the session, and parseResponse has no
 * conversion or fix step.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.CountMessage;

/** 获取消息个数 */
public class CountMessageApi extends SimpleApi<CountMessage> {

	public CountMessageApi() {
		super("http://api.community.example/client/v2.0/countmessage.do");
	}

	public void setUserId(int id) {
		// The id is not checked; zero or negative values are sent as given.
		putParam("uid", id);
	}

	@Override
	protected SimpleApiResponse<CountMessage> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<CountMessage> response = new SimpleApiResponse<CountMessage>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<CountMessage>>() {
		}.getType();
		// The parsed result, null included, becomes the entity unchanged.
		SimpleResponse<CountMessage> entity = gson.fromJson(content, type);
		response.setEntity(entity);
		return response;
	}
}
