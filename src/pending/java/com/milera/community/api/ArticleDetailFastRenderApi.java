/*
 * Requests one article's detail and turns it into a list of FastRender items. setArticleId puts
 * the id and, when a user is logged in, the user id; both go into a cache key that is returned on
 * every call, since there is no paging. parseResponse converts the raw detail with
 * ArticleDetail.from and keeps that object on the instance for getArticleDetail. It then passes
 * the detail to the render factory to build the response data.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.api.entity.ArticleDetailOriginal;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.article.ArticleDetailFastRenderFactory;
import com.milera.community.v2.data.SessionManager;

import java.util.List;

/** 文章详情API (快速渲染版) */
public class ArticleDetailFastRenderApi extends SimpleApi<List<FastRender>>
		implements KeyValueCacheable {

	private int articleId;
	private int uid;

	public ArticleDetailFastRenderApi() {
		super("http://api.community.example/client/v2.1/toarticle_show.do");
	}

	/** 设置文章ID */
	public void setArticleId(int articleId) {
		putParam("articleId", articleId);
		this.articleId = articleId;
		// When no one is logged in, uid stays 0 and is not sent, so the key ends in "_0", as in
		// "detail_article_123_0".
		if (SessionManager.getInstance().isLogin()) {
			this.uid = SessionManager.getInstance().getUserId();
			putParam("uid", uid);
		}
	}

	@Override
	public String getKVKey() {
		return "detail_article_" + articleId + "_" + uid;
	}

	/**
	 * Set only by parseResponse; null until a reply has been parsed.
	 */
	private ArticleDetail articleDetail;

	public ArticleDetail getArticleDetail() {
		return articleDetail;
	}

	private void setArticleDetail(ArticleDetail articleDetail) {
		this.articleDetail = articleDetail;
	}

	@Override
	protected SimpleApiResponse<List<FastRender>> parseResponse(
			HttpApiRequest request, String content, From from) throws Exception {
		SimpleApiResponse<List<FastRender>> response = new SimpleApiResponse<List<FastRender>>();
		response.setFrom(from);

		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<SimpleResponse<ArticleDetailOriginal>>() {
		}.getType();
		SimpleResponse<ArticleDetailOriginal> originalEntity = gson.fromJson(
				content, type);

		SimpleResponse<List<FastRender>> entity = new SimpleResponse<List<FastRender>>();
		if (originalEntity == null) {
			// Gson gives null for empty content. A status of 1 and a description are then set, so
			// the caller still gets an entity.
			entity.setStatusCode(1);
			entity.setStatusDesc("原始的数据解析结果是null");
		} else {
			entity.setStatusCode(originalEntity.getStatusCode());
			entity.setStatusDesc(originalEntity.getStatusDesc());

			ArticleDetail articleDetail = ArticleDetail.from(originalEntity
					.getData());
			// The detail is stored before rendering, so getArticleDetail returns it even if the
			// render call throws.
			this.setArticleDetail(articleDetail);
			entity.setData(ArticleDetailFastRenderFactory.render(articleDetail));
		}

		response.setEntity(entity);
		return response;
	}
}
