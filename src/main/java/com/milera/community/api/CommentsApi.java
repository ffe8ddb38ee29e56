/*
 * Fetches a paged list of comments for one user id and parses them into Page. Only the first page
 * with a positive page size yields a cache key, built from the user id and page size that the
 * setters keep in fields. Parsing converts the wrapper shape to Page and then calls fix on each
 * non-null comment.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.Comment;
import com.milera.community.api.entity.PageWrapper;

import java.util.List;

/** 获取评论列表 */
public class CommentsApi extends PageApi<Comment> implements KeyValueCacheable {

	public CommentsApi() {
		super("http://api.community.example/client/v2.0/getCommentList.do");
	}

	/**
	 * Mirror of "uid" for getKVKey; stays 0 if setUserId is never called.
	 */
	private int userId;

	/** 指定需要获取评论的UID */
	public void setUserId(int userId) {
		putParam("uid", userId);
		this.userId = userId;
	}

	/**
	 * Copies of the values passed to the base class, kept only for the cache key.
	 */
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
			// Example: user 42 with page size 10 on page 1 gives "comments_42_10". Unlike the
			// article key, no other filters are included.
			return "comments_" + userId + "_" + pageSize;
		} else {
			// 只缓存第一页数据，忽略其它页
			return null;
		}
	}

	@Override
	protected SimpleApiResponse<Page<Comment>> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<Comment>> response = new SimpleApiResponse<Page<Comment>>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<PageWrapper<Comment>>>() {
		}.getType();
		SimpleResponse<PageWrapper<Comment>> entityWrapper = gson.fromJson(
				content, type);
		// A null result from Gson, as for empty content, leaves no entity, and the loop below does
		// nothing.
		if (entityWrapper != null) {
			SimpleResponse<Page<Comment>> entity = new SimpleResponse<Page<Comment>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());

			if (entityWrapper.getData() != null) {
				entity.setData(entityWrapper.getData().toPage());
			}

			response.setEntity(entity);
		}

		SimpleResponse<Page<Comment>> entity = response.getEntity();
		// Items are fixed only on an ok status with data. An empty list and null items are skipped.
		if (entity != null && entity.isOk() && entity.getData() != null) {
			Page<Comment> page = entity.getData();
			List<Comment> info = page.info;
			if (!Objects.isEmpty(info)) {
				for (Comment item : info) {
					if (item != null) {
						item.fix();
					}
				}
			}
		}

		return response;
	}
}
