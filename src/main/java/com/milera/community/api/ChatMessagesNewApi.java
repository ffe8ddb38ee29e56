/*
 * Fetches chat messages with one user through the new-conversation endpoint. Its setup matches the
 * history request: "lastMsgId" defaults to 0, and setUserId adds both ids and throws
 * IllegalAccessError when the session id is zero or below. The reply is converted from the wrapper
 * shape to Page. Unlike the history request, the list keeps the server's order and no item is
 * fixed.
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
import com.milera.community.api.entity.ChatMessage;
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.v2.data.SessionManager;

/** 新消息 */
public class ChatMessagesNewApi extends PageApi<ChatMessage> {

	public ChatMessagesNewApi() {
		super("http://api.community.example/client/v2.1/getNewConversation.do");
		// Default so the parameter is always sent; a later setLastMessageId call puts a new value
		// under the same key.
		setLastMessageId(0);
	}

	public void setLastMessageId(int messageId) {
		putParam("lastMsgId", messageId);
	}

	public void setUserId(int id) {
		putParam("mid", id);
		int myId = SessionManager.getInstance().getUserId();
		if (myId <= 0) {
			throw new IllegalAccessError("not found login user");
		} else {
			putParam("uid", myId);
		}
	}

	@Override
	protected SimpleApiResponse<Page<ChatMessage>> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<ChatMessage>> response = new SimpleApiResponse<Page<ChatMessage>>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<PageWrapper<ChatMessage>>>() {
		}.getType();
		SimpleResponse<PageWrapper<ChatMessage>> entityWrapper = gson.fromJson(
				content, type);
		// A null parse, as with empty content, leaves the response without an entity.
		if (entityWrapper != null) {
			SimpleResponse<Page<ChatMessage>> entity = new SimpleResponse<Page<ChatMessage>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());

			if (entityWrapper.getData() != null) {
				entity.setData(entityWrapper.getData().toPage());
			}

			response.setEntity(entity);
		}

		return response;
	}
}
