/*
 * Loads a page of past chat messages between the logged-in user and one other user. The
 * constructor sets "lastMsgId" to 0, so the parameter is present even if setLastMessageId is never
 * called. setUserId adds both user ids and throws when no one is logged in. The reply is converted
 * from the wrapper shape to Page, and its list is reversed in place.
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

import java.util.Collections;
import java.util.List;

/** 历史会话 */
public class ChatMessagesHistoryApi extends PageApi<ChatMessage> {

	public ChatMessagesHistoryApi() {
		super("http://api.community.example/client/v2.1/getHisConversation.do");
		setLastMessageId(0);
	}

	public void setLastMessageId(int messageId) {
		putParam("lastMsgId", messageId);
	}

	public void setUserId(int id) {
		putParam("mid", id);
		int myId = SessionManager.getInstance().getUserId();
		if (myId <= 0) {
			// Any session id of zero or below counts as not logged in.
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
		if (entityWrapper != null) {
			SimpleResponse<Page<ChatMessage>> entity = new SimpleResponse<Page<ChatMessage>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());

			if (entityWrapper.getData() != null) {
				entity.setData(entityWrapper.getData().toPage());
				// info is the list inside the converted page, so reversing it changes what the
				// caller receives.
				List<ChatMessage> info = entity.getData().info;
				if (info != null) {
					// Example: a list in the order 9, 8, 7 becomes 7, 8, 9.
					Collections.reverse(info); // 最下面的新消息
				}
			}

			response.setEntity(entity);
		}

		return response;
	}
}
