/*
 * Requests one page of a member's original feeds. setUserId sends the id under the parameter name
 * mid, and setPageInfo sets the paging. Both values are kept so that getKVKey can build a cache
 * key for the first page. parseResponse decodes the PageWrapper form with Gson and rebuilds it as
 * a SimpleResponse holding a Page. Only when the response is ok does it call fix on each non-null
 * feed.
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
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.PageWrapper;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 原创列表
 */
public class OriginalsApi extends PageApi<Feed> implements KeyValueCacheable {

	public OriginalsApi() {
		super("http://api.community.example/client/v2.1/getMemberOriginalList.do");
	}
	
	private int userId;
	public void setUserId(int userId) {
		// The server parameter is named mid, while the id is kept as userId for the cache key.
		putParam("mid", userId);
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
		// For example, user 5 with page size 30 on page 1 gives originals_5_30. Page 2 gives null,
		// so only the first page is cacheable.
		return pageSize>0 && pageNo==1 ? "originals_"+userId+"_"+pageSize : null;
	}
	
	@Override
	protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String responseString, From from) throws Exception {
		SimpleApiResponse<Page<Feed>> baseApiResponse = new SimpleApiResponse<Page<Feed>>();
		baseApiResponse.setFrom(from);
		
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>() {}.getType();
		SimpleResponse<PageWrapper<Feed>> entityWrapper = gson.fromJson(responseString, type);
		
		if(entityWrapper!=null) {
			SimpleResponse<Page<Feed>> entity = new SimpleResponse<Page<Feed>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());
			if(entityWrapper.getData()!=null) {
				// When data is missing, the status is still copied through and the data stays
				// null.
				entity.setData(entityWrapper.getData().toPage());
			}
			baseApiResponse.setEntity(entity);
		}
		
		SimpleResponse<Page<Feed>> resp = baseApiResponse.getEntity();
		// Unlike plain decoding, the fix pass is skipped for non-ok responses. A null info list or
		// null element is passed over.
		if(resp!=null && resp.isOk() && resp.getData()!=null) {
			List<Feed> infoList = resp.getData().info;
			if(infoList!=null) {
				for(Feed feed : infoList) {
					if(feed!=null) {
						feed.fix();
					}
				}
			}
		}
		
		return baseApiResponse;
	}
	
}
