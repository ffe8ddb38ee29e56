/*
 * Deletes all chat messages exchanged with one user and parses the status reply. setTargetUserId
 * puts that user as "mid" and the current session's id as "uid". parseResponse replaces any
 * returned data with a fixed local string.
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

/** 删除会话（与某个人的所有会话消息删除） */
public class ChatMessagesDeleteSessionApi extends SimpleApi<String> {

	public ChatMessagesDeleteSessionApi() {
		super("http://api.community.example/client/v2.1/delSessionByMid.do");
	}

	public void setTargetUserId(int id) {
		putParam("mid", id);
		// Unlike the send and history requests, no login check is made here, and whatever id the
		// session returns is sent.
		putParam("uid", SessionManager.getInstance().getUserId());
	}

	@Override
	protected SimpleApiResponse<String> parseResponse(HttpApiRequest request,
			String content, From from) throws Exception {
		SimpleApiResponse<String> response = new SimpleApiResponse<String>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<String>>() {
		}.getType();
		SimpleResponse<String> entity = gson.fromJson(content, type);
		response.setEntity(entity);
		if (response.getEntity() != null) {
			response.getEntity().setData("本地处理");
		}
		return response;
	}
}
