/*
 * Posts a comment on a target feed item and parses the created comment. setTargetFeed puts the
 * target id and type together with the session's user id, and setContent puts the text.
 * parseResponse calls fix on the returned comment when one is present.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.FeedComment;
import com.milera.community.v2.data.SessionManager;

/** 发表评论 */
public class CommentApi extends SimpleApi<FeedComment> {

	public CommentApi() {
		super("http://api.community.example/client/v2.1/comment.do");
	}

	/** 设置发表的评论基于哪个目标Feed */
	public void setTargetFeed(int objectId, int objType) {
		putParam("id", objectId);
		putParam("type", objType);
		// The uid is read when this method is called; with no login, whatever id the session gives
		// is sent.
		putParam("uid", SessionManager.getInstance().getUserId());
	}

	/** 设置评论内容 */
	public void setContent(String content) {
		putParam("content", content);
	}

	@Override
	protected SimpleApiResponse<FeedComment> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<FeedComment> response = new SimpleApiResponse<FeedComment>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<FeedComment>>() {
		}.getType();
		SimpleResponse<FeedComment> entity = gson.fromJson(content, type);
		if (entity != null) {
			FeedComment item = entity.getData();
			if (item != null) {
				item.fix();
			}
		}
		// The entity is set even when it is null, so the caller must check it.
		response.setEntity(entity);

		return response;
	}
}
