/*
 * Sends a request to delete one chat message and parses the status reply. The sender uid is read
 * from the session each time setChatMessageId is called, and any data the server returns is
 * replaced with a fixed local string.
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

/** 消息删除（删除单条消息） */
public class ChatMessageDeleteApi extends SimpleApi<String> {

	public ChatMessageDeleteApi() {
		super("http://api.community.example/client/v2.0/deleteMsg.do");
	}

	/** 设置需要删除的消息ID */
	public void setChatMessageId(int messageId) {
		putParam("did", messageId);
		// Read from the session when this method is called, not when the object is built.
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
			// Data is overwritten only when parsing produced an entity, so every parsed reply
			// carries the same fixed string.
			response.getEntity().setData("本地处理");
		}
		return response;
	}

}
