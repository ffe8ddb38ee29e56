/*
 * Builds a filtered, paged feed query and parses the PageWrapper reply into a Page of Feed. The
 * filters are the category pair, sort, recommend flag, keyword, city name and type. Items get fix
 * called on them when the reply succeeds. Each setter sends its parameter and copies it into a
 * field, and getKVKey joins all these copies, so two instances with the same filters and page size
 * share one key for page 1. A setter that is never called leaves its copy at 0 or null in that
 * key.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.PageWrapper;

import java.lang.reflect.Type;
import java.util.List;

public class FeedsApi extends PageApi<Feed> implements KeyValueCacheable {
	
	/**
	 * These copies exist for getKVKey. city holds the resolved name, not the id.
	 */
	private int parentCate, childCate, sort, recommend, type, pageSize, pageNo;
	private String keyword, city;
	
	public FeedsApi() {
		super("http://api.milera.com.cn/client/v3.0/discover.do");
	}
	
	public void setCategory(int parentCate, int childCate) {
		putParam("parentCate", parentCate); this.parentCate = parentCate;
		putParam("childCate", childCate); this.childCate = childCate;
	}
	
	public void setSort(int sort) {
		putParam("sort", sort);
		this.sort = sort;
	}
	
	public void setRecommend(int recommend) {
		putParam("recommend", recommend);
		this.recommend = recommend;
	}
	
	public void setKeyword(String search) {
		// A null keyword is sent as an empty qw, while the field keeps null, which concatenates
		// into the key as the text null.
		if (search == null) {
			putParam("qw", "");
		} else {
			putParam("qw", search);
		}
		this.keyword = search;
	}
	
	public void setCity(int cityId) {
		String city = "";
		// City id 0 means no city, and an empty name is sent and stored. Any other id is resolved
		// to its name through the city manager.
		if (cityId != 0) {
			city = ZcoolCityManager.getInstance().getCity(cityId).name;
		}
		putParam("city", city);
		this.city = city;
	}
	
	public void setType(int type) {
		putParam("type", type);
		this.type = type;
	}
	
	@Override
	public void setPageInfo(int pageSize, int pageNo) {
		super.setPageInfo(pageSize, pageNo);
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}
	
	@Override public String getKVKey() {
		// For example, parentCate 1, childCate 3, sort 0, recommend 1, keyword null, pageSize 20,
		// an empty city and type 2 on page 1 give feeds_1_3_0_1_null_20__2. Pages after the first
		// return null.
		return pageSize > 0 && pageNo == 1 ? "feeds_"+parentCate+"_"+childCate+"_"+sort+"_"+recommend+"_"+keyword+"_"+pageSize+"_"+city+"_"+type : null;
	}
	
	@Override
	protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<Feed>> response = new SimpleApiResponse<Page<Feed>>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>(){}.getType();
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
		// fix is applied only to the non-null items of an ok reply that has data.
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
