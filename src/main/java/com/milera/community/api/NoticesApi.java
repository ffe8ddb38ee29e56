/*
 * Requests one page of a user's notices. The user id comes from setUserId and the paging from
 * setPageInfo. Both are sent as parameters and are also kept so that getKVKey can build a cache
 * key for the first page. parseResponse decodes the PageWrapper form with Gson and rebuilds it as
 * a SimpleResponse holding a Page. It then calls fix on each non-null notice in the page, whatever
 * the status code is.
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
import com.milera.community.api.entity.Notice;
import com.milera.community.api.entity.PageWrapper;

import java.lang.reflect.Type;

/**
 * 通知
 */
public class NoticesApi extends PageApi<Notice> implements KeyValueCacheable {

	public NoticesApi() {
		super("http://api.community.example/client/v2.1/getMessageList.do");
	}
	
	private int userId;
	public void setUserId(int userId) {
		// If this method is never called, userId stays 0 and no uid parameter is sent.
		putParam("uid", userId);
		this.userId = userId;
	}
	
	private int pageSize;
	private int pageNo;
	@Override
	public void setPageInfo(int pageSize, int pageNo) {
		super.setPageInfo(pageSize, pageNo);
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}
	
	@Override
	public String getKVKey() {
		// For example, user 7 with page size 10 on page 1 gives notices_7_10. Any later page, or a
		// size of 0, gives null.
		return pageSize>0 && pageNo==1 ? "notices_"+userId+"_"+pageSize : null;
	}
	
	@Override
	protected SimpleApiResponse<Page<Notice>> parseResponse(HttpApiRequest request, String responseString, From from) throws Exception {
		SimpleApiResponse<Page<Notice>> baseApiResponse = new SimpleApiResponse<Page<Notice>>();
		baseApiResponse.setFrom(from);
		
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<Notice>>>() {}.getType();
		SimpleResponse<PageWrapper<Notice>> entityWrapper = gson.fromJson(responseString, type);
		
		// If there is no wrapper, the entity stays null; the fix pass below then finds no page and
		// does nothing.
		if(entityWrapper!=null) {
			SimpleResponse<Page<Notice>> entity = new SimpleResponse<Page<Notice>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());
			if(entityWrapper.getData()!=null) {
				entity.setData(entityWrapper.getData().toPage());
			}
			baseApiResponse.setEntity(entity);
		}
		
		//fix
		SimpleResponse<Page<Notice>> resp = baseApiResponse.getEntity();
		// fix runs in place on every non-null Notice, even when the status is not ok, as long as a
		// page and its info list exist.
		Page<Notice> page = resp!=null ? resp.getData() : null;
		if(page!=null && page.info!=null) {
			for(Notice notice : page.info) {
				if(notice!=null) {
					notice.fix();
				}
			}
		}
		
		return baseApiResponse;
	}
	
}
