/*
 * Loads one page of feeds from an endpoint that this class configures with nothing but page size
 * and number. It converts the PageWrapper reply into a Page of Feed and calls fix on each feed of
 * a successful reply. The only state is the paging pair, copied from setPageInfo so that getKVKey
 * can tell first pages apart by their size.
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

public class FeedRecommendApi extends PageApi<Feed> implements KeyValueCacheable {
	
	private int pageSize, pageNo;
	
	public FeedRecommendApi() {
		super("http://api.milera.com.cn/client/v2.1/index.do");
	}
	
	@Override
	public void setPageInfo(int pageSize, int pageNo) {
		super.setPageInfo(pageSize, pageNo);
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}
	
	@Override public String getKVKey() {
		// pageSize 20 on page 1 gives feed_recommend_20. Any later page or a non-positive size
		// yields null, so only first pages are keyed.
		return pageSize > 0 && pageNo == 1 ? "feed_recommend_"+pageSize : null;
	}
	
	@Override
	protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<Feed>> response = new SimpleApiResponse<Page<Feed>>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>(){}.getType();
		// Null from Gson, as for empty content, leaves no entity and skips the fix loop below.
		// Malformed JSON throws out of the method.
		SimpleResponse<PageWrapper<Feed>> entityWrapper = gson.fromJson(content, type);
		if (entityWrapper != null) {
			SimpleResponse<Page<Feed>> entity = new SimpleResponse<Page<Feed>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());
			if (entityWrapper.getData() != null) {
				entity.setData(entityWrapper.getData().toPage());
			}
			response.setEntity(entity);
		}
		SimpleResponse<Page<Feed>> resp = response.getEntity();
		// fix runs only when the status isOk and data is present. Null entries in the list are
		// skipped.
		if (resp != null && resp.isOk() && resp.getData() != null) {
			List<Feed> items = resp.getData().info;
			if (items != null) {
				for (Feed item : items) {
					if (item != null) {
						item.fix();
					}
				}
			}
		}
		return response;
	}
}
