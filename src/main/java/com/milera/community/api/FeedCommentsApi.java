/*
 * Fetches one page of comments for an object identified by id and type, parses the reply into a
 * Page of FeedComment, and calls fix on each comment before returning. setFeedInfo and setPageInfo
 * both send parameters and copy them into fields that getKVKey folds into a cache key, so both
 * should be called before the key is read. The signed-in user's id becomes part of the request and
 * the key only while the session is logged in.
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
import com.milera.community.api.entity.FeedComment;
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;
import java.util.List;

public class FeedCommentsApi extends PageApi<FeedComment> implements KeyValueCacheable {
	
	/**
	 * When no one is logged in, uid stays 0 on a fresh instance, which keeps anonymous keys apart
	 * from per-user ones.
	 */
	private int objectId, objType, uid, pageSize, pageNo;
	
	public FeedCommentsApi() {
		super("http://api.milera.com.cn/client/v2.1/getDetailComments.do");
	}
	
	public void setFeedInfo(int objId, int objType) {
		putParam("objectId", objId); this.objectId = objId;
		putParam("objType", objType); this.objType = objType;
		if (SessionManager.getInstance().isLogin()) {
			this.uid = SessionManager.getInstance().getUserId();
			putParam("uid", uid);
		}
	}

	@Override
	public void setPageInfo(int pageSize, int pageNo) {
		super.setPageInfo(pageSize, pageNo);
		this.pageSize = pageSize;
		this.pageNo = pageNo;
	}

	@Override
	public String getKVKey() {
		// For example, objectId 5, objType 2, uid 0, pageSize 10 and pageNo 1 give
		// feed_comments_5_2_0_10. Later pages, or a non-positive size, return null.
		return pageSize > 0 && pageNo == 1 ? "feed_comments_"+objectId+"_"+objType+"_"+uid+"_"+pageSize : null;
	}
	
	@Override
	protected SimpleApiResponse<Page<FeedComment>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<Page<FeedComment>> response = new SimpleApiResponse<Page<FeedComment>>();
		response.setFrom(from);
		Gson gson = new Gson();
		Type type = new TypeToken<SimpleResponse<PageWrapper<FeedComment>>>(){}.getType();
		// Null from Gson, as for empty content, leaves no entity, and the fix pass below then does
		// nothing.
		SimpleResponse<PageWrapper<FeedComment>> entityWrapper = gson.fromJson(content, type);
		if (entityWrapper != null) {
			SimpleResponse<Page<FeedComment>> entity = new SimpleResponse<Page<FeedComment>>();
			entity.setStatusCode(entityWrapper.getStatusCode());
			entity.setStatusDesc(entityWrapper.getStatusDesc());
			if (entityWrapper.getData() != null) {
				entity.setData(entityWrapper.getData().toPage());
			}
			response.setEntity(entity);
		}
		SimpleResponse<Page<FeedComment>> entity = response.getEntity();
		// Post-processing runs only when the status isOk and the list is non-empty, and it skips
		// null items, so fix never sees a null comment or a failed reply.
		if (entity != null && entity.isOk()) {
			Page<FeedComment> page = entity.getData();
			List<FeedComment> info = page != null ? page.info : null;
			if (!Objects.isEmpty(info)) {
				for (FeedComment item : info) {
					if (item != null) {
						item.fix();
					}
				}
			}
		}
		return response;
	}
}
