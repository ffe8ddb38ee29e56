/*
 * Turns the chat message push switch for a user on or off by sending uid and message to the
 * setMessageSwitch endpoint. parseResponse decodes the status with Gson. Whenever a body was
 * parsed, it then overwrites the data with a fixed local string, so the server's data field is
 * never passed on.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;

import java.lang.reflect.Type;

/**
 * 消息推送 >> 是否有聊天记录
 */
public class PushSettingChatApi extends SimpleApi<String> {

	public PushSettingChatApi() {
		super("http://api.community.example/client/v2.1/setMessageSwitch.do");
	}
	
	/**
	 * Both values are sent as plain request parameters; the server decides what each value of
	 * message means.
	 */
	public void setChat(int uid,int message) {
		putParam("uid", uid);
		putParam("message", message);
	}
	
	@Override
	protected SimpleApiResponse<String> parseResponse(HttpApiRequest request, String responseString, From from) throws Exception {
		SimpleApiResponse<String> baseApiResponse = new SimpleApiResponse<String>();
		baseApiResponse.setFrom(from);
		
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<String>>() {}.getType();
		SimpleResponse<String> entity = gson.fromJson(responseString, type);
		baseApiResponse.setEntity(entity);
		
		// The data is replaced only when an entity exists, so callers judge the outcome by status,
		// not by data.
		if(baseApiResponse.getEntity()!=null) {
			baseApiResponse.getEntity().setData("本地处理");
		}
		
		return baseApiResponse;
	}
	
}
