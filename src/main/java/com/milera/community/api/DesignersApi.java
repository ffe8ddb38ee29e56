/*
 * Builds and parses the paged designer-list request, with filters for profession, city, keyword,
 * level and sort. The constructor presets "renqi" to 100 and, when a user is logged in, the
 * session's uid. Each setter mirrors its parameter in a field, so getKVKey can build a first-page
 * cache key from all of them. Parsing converts the wrapper shape to Page; no fix step runs on the
 * items.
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
import com.milera.community.api.entity.UserDesigner;
import com.milera.community.v2.data.SessionManager;

/** 获取设计师列表 */
public class DesignersApi extends PageApi<UserDesigner> implements
		KeyValueCacheable {

	public DesignersApi() {
		super("http://api.community.example/client/v2.1/designers.do");
		putParam("renqi", 100);
		this.renqi = 100;
		// Only a positive session id is sent. Otherwise the uid field stays 0, so logged-out lists
		// share one cache key.
		int uid = SessionManager.getInstance().getUserId();
		if (uid > 0) {
			putParam("uid", uid);
			this.uid = uid;
		}
	}

	/**
	 * Mirrors read only by getKVKey. They have no initializers, so the constructor's values are
	 * not overwritten.
	 */
	private int profession;
	private int city;
	private String keyword;
	private int flag;
	private int sort;
	private int renqi;
	private int uid;

	/** 职业id */
	public void setProfession(int profession) {
		putParam("profession", profession);
		this.profession = profession;
	}

	/** 城市id */
	public void setCity(int city) {
		putParam("city", city);
		this.city = city;
	}

	/** 搜索关键字 */
	public void setKeyword(String keyword) {
		if (keyword == null) {
			// As in the article list, null is sent as an empty "qw" but kept as null, which puts
			// "null" into the key.
			putParam("qw", "");
		} else {
			putParam("qw", keyword);
		}
		this.keyword = keyword;
	}

	/** 设计师等级 */
	public void setLevel(int level) {
		putParam("flag", level);
		this.flag = level;
	}

	/** 排序方式 */
	public void setSort(int sort) {
		putParam("sort", sort);
		this.sort = sort;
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
		if (pageSize > 0 && pageNo == 1) {
			// Example: logged-in user 5, profession 2, city 10, keyword null, level 1, sort 0 and
			// page size 20 on page 1 give "designers_100_5_2_10_null_1_0_20".
			return "designers_" + renqi + "_" + uid + "_" + profession + "_"
					+ city + "_" + keyword + "_" + flag + "_" + sort + "_"
					+ pageSize;
		} else {
			// 只缓存第一页数据，忽略其它页
			return null;
		}
	}

	@Override
	protected SimpleApiResponse<Page<UserDesigner>> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<UserDesigner>> response = new SimpleApiResponse<Page<UserDesigner>>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<PageWrapper<UserDesigner>>>() {
		}.getType();
		SimpleResponse<PageWrapper<UserDesigner>> entityWrapper = gson.fromJson(
				content, type);
		if (entityWrapper != null) {
			SimpleResponse<Page<UserDesigner>> entity = new SimpleResponse<Page<UserDesigner>>();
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
