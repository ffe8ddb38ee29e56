/*
 * Builds and parses the paged article-list request. Each setter puts a query parameter and also
 * keeps a copy in a field, because getKVKey builds a first-page cache key from those copies.
 * parseResponse reads the JSON with Gson into a wrapper shape and converts it to the shared Page
 * type. When the status is ok, it then calls fix on every non-null feed.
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

import java.util.List;

/** 文章列表API */
public class ArticlesApi extends PageApi<Feed> implements KeyValueCacheable {

	/**
	 * Mirrors of the request parameters, read only by getKVKey.
	 */
	private int parentCate;
	private int childCate;
	private int sort;
	private int recommend;
	private String keyword;

	private int pageSize;
	private int pageNo;

	public ArticlesApi() {
		super("http://api.community.example/client/v2.1/articles.do");
	}

	/** 设置分类 */
	public void setCategory(int parent, int child) {
		putParam("parentCate", parent);
		putParam("childCate", child);
		parentCate = parent;
		childCate = child;
	}

	/** 排序 */
	public void setSort(int sort) {
		putParam("sort", sort);
		this.sort = sort;
	}

	/** 是否推荐 */
	public void setRecommend(int recommend) {
		putParam("recommend", recommend);
		this.recommend = recommend;
	}

	/** 搜索关键字 */
	public void setKeyword(String keyword) {
		if (keyword == null) {
			// A null keyword is sent as an empty "qw", but the field keeps null, so the cache key
			// gets the text "null" rather than an empty segment.
			putParam("qw", "");
		} else {
			putParam("qw", keyword);
		}
		this.keyword = keyword;
	}

	@Override
	public void setPageInfo(int pageSize, int pageNo) {
		super.setPageInfo(pageSize, pageNo);
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}

	@Override
	public String getKVKey() {
		// Example: parentCate 3, childCate 7, sort 1, recommend 0, keyword "sofa" and page size 20
		// on page 1 give "articles_3_7_1_0_sofa_20". The same request on page 2 gives null.
		if (pageSize > 0 && pageNo == 1) {
			return "articles_" + parentCate + "_" + childCate + "_" + sort
					+ "_" + recommend + "_" + keyword + "_" + pageSize;
		} else {
			// 只缓存第一页数据，忽略其它页
			return null;
		}
	}

	@Override
	protected SimpleApiResponse<Page<Feed>> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<Feed>> response = new SimpleApiResponse<Page<Feed>>();
		response.setFrom(from);

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the nested generic type, which a plain class
		// literal would lose to erasure.
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>() {
		}.getType();
		SimpleResponse<PageWrapper<Feed>> entityWrapper = gson.fromJson(
				content, type);
		// Gson returns null for empty content. In that case no entity is set, and the fix loop
		// below is skipped.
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
