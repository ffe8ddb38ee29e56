/*
 * Sends a chat message to another user and parses back the stored message. Callers set the text
 * with setMessage and the target with setUserId. setUserId also adds the logged-in user's id and
 * throws when there is none. The reply's data object is unwrapped from its "message" member into a
 * plain ChatMessage.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.ChatMessage;
import com.milera.community.v2.data.SessionManager;

/** 发送消息 */
public class ChatMessageSendApi extends SimpleApi<ChatMessage> {

	public ChatMessageSendApi() {
		super("http://api.community.example/client/v2.0/sendMsg.do");
		// Set once here; no setter in this class changes it.
		putParam("tempid", 1);
	}

	public void setMessage(String message) {
		putParam("content", message);
	}

	public void setUserId(int id) {
		// "mid" is put before the login check, so it stays set even when the error is thrown.
		putParam("mid", id);
		int myId = SessionManager.getInstance().getUserId();
		if (myId <= 0) {
			throw new IllegalAccessError("not found login user");
		} else {
			putParam("uid", myId);
		}
	}

	@Override
	protected SimpleApiResponse<ChatMessage> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<ChatMessage> response = new SimpleApiResponse<ChatMessage>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<ChatMessageConverter>>() {
		}.getType();
		SimpleResponse<ChatMessageConverter> entityConverter = gson.fromJson(
				content, type);

		SimpleResponse<ChatMessage> entity = new SimpleResponse<ChatMessage>();
		entity.setStatusCode(entityConverter.getStatusCode());
		entity.setStatusDesc(entityConverter.getStatusDesc());

		if (entityConverter.getData() != null) {
			entity.setData(entityConverter.getData().message);
		}
		response.setEntity(entity);
		return response;
	}

	/**
	 * Gson target for a data object whose "message" member holds the message.
	 */
	private static class ChatMessageConverter {
		public ChatMessage message;
	}
}
