/*
 * Fetches one page of comments for a life item, optionally anchored at a comment id, and gives the
 * first page a cache key. Each setter records its value both as a request parameter and in a
 * field, because getKVKey reads the fields. parseResponse decodes the server's PageWrapper
 * envelope and turns it into a Page, copying the status across. When the status is ok, it calls
 * fix on every non-null comment.
 */
package com.milera.community.v2.api;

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
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.v2.api.entity.LifeItem;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 生活标签-评论列表
 */
public class LifeCommentListApi extends PageApi<LifeItem.CommentsEntity> implements KeyValueCacheable {
    /**
     * These copies of the request parameters are read only when building the cache key.
     */
    private int mLifeItemId;
    private int mCommentId;

    private int pageSize;
    private int pageNo;

    public LifeCommentListApi() {
        super("http://api.community.example/client/v4.0/getMomentsComments.do");
    }

    public void setLifeItemId(int id) {
        putParam("objectId", id);
        mLifeItemId = id;
    }

    public void setCommentId(int id) {
        putParam("commentId", id);
        mCommentId = id;
    }

    /**
     * The superclass is called first so the paging parameters are still sent. The values are then
     * kept for the cache key.
     */
    @Override
    public void setPageInfo(int pageSize, int pageNo) {
        super.setPageInfo(pageSize, pageNo);
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    /**
     * Only page 1 with a positive page size gets a key; every other case returns null. Example:
     * comment id 0, item 42 and size 20 give "LifeCommentListApi0_42_20", with no separator after
     * the class name.
     */
    @Override
    public String getKVKey() {
        return pageSize > 0 && pageNo == 1 ? "LifeCommentListApi" + mCommentId + "_" + mLifeItemId + "_" + pageSize : null;
    }

    @Override
    protected SimpleApiResponse<Page<LifeItem.CommentsEntity>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<LifeItem.CommentsEntity>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<LifeItem.CommentsEntity>>>() {
        }.getType();
        SimpleResponse<PageWrapper<LifeItem.CommentsEntity>> entityWrapper = gson.fromJson(content, type);
        // If Gson yields null, no entity is set and the response carries only its source.
        if (entityWrapper != null) {
            SimpleResponse<Page<LifeItem.CommentsEntity>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }
        SimpleResponse<Page<LifeItem.CommentsEntity>> entity = response.getEntity();
        if (entity != null && entity.isOk()) {
            Page<LifeItem.CommentsEntity> page = entity.getData();
            // page is null when the server sent no data field, and in that case info is null too.
            List<LifeItem.CommentsEntity> info = page != null ? page.info : null;
            if (!Objects.isEmpty(info)) {
                for (LifeItem.CommentsEntity item : info) {
                    if (item != null) {
                        item.fix();
                    }
                }
            }
        }
        return response;
    }
}
