/*
 * Requests one page of users from the fans endpoint for a target user, sending the signed-in
 * session user alongside, and turns the reply into a Page of User. Each setter stores its value as
 * a request parameter and also in a field, so getKVKey can build a cache key that matches the
 * request. parseResponse unwraps the server's PageWrapper into the Page shape that the base class
 * is typed on.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.api.entity.User;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class FansApi extends PageApi<User> implements KeyValueCacheable {

	/**
	 * These mirror the request parameters and are used only to build getKVKey. uid stays 0 on a
	 * fresh instance unless setTargetUserId received a positive id.
	 */
	private int mid, uid, pageSize, pageNo;
	
	public FansApi() {
		super("http://api.milera.com.cn/client/v2.1/myFans.do");
	}
	
	public void setTargetUserId(int userId) {
		putParam("mid", userId); this.mid = userId;
		int id = SessionManager.getInstance().getUserId();
		// The session user id is sent and stored as uid only when the target id is positive.
		// Otherwise uid is neither sent nor changed.
		if (userId > 0) {
			putParam("uid", id); this.uid = id;
		}
	}
	
	@Override
	public void setPageInfo(int pageSize, int pageNo) {
		super.setPageInfo(pageSize, pageNo);
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}
	
	@Override public String getKVKey() {
		// Only a first page with a positive size gets a key. For example, mid 42, uid 7, pageSize
		// 20 and pageNo 1 give fans_42_7_20, while pageNo 2 gives null.
		return pageSize > 0 && pageNo == 1 ? "fans_"+mid+"_"+uid+"_"+pageSize : null;
	}
	
	@Override
	protected SimpleApiResponse<Page<User>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<User>> response = new SimpleApiResponse<Page<User>>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<User>>>(){}.getType();
		// Gson returns null for empty content and throws on malformed JSON, and the exception
		// leaves this method. A null result leaves the response with no entity.
		SimpleResponse<PageWrapper<User>> entityWrapper = gson.fromJson(content, type);
		if (entityWrapper != null) {
			SimpleResponse<Page<User>> entity = new SimpleResponse<Page<User>>();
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
