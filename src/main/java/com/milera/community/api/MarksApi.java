/*
 * Fetches a page of favourited feeds for one user and folder. Each setter stores its value both as
 * a request param and in a field, because getKVKey builds the cache key from the fields. Parsing
 * converts the PageWrapper into a Page, keeping status code and description, and on a successful
 * reply with data calls fix() on each non-null feed.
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
 * 已收藏的作品列表
 */
public class MarksApi extends PageApi<Feed> implements KeyValueCacheable {

    public MarksApi() {
        super("http://api.community.example/client/v2.1/myFavorite.do");
    }

    public void setUserId(int userId) {
        putParam("uid", userId);
        this.userId = userId;
    }

    public void setFolderId(int folderId) {
        putParam("folderId", folderId);
        this.folderId = folderId;
    }

    /**
     * These mirror the request params and stay 0 until their setters run.
     */
    private int userId;
    private int folderId;
    private int pageNo;
    private int pageSize;

    @Override
    public void setPageInfo(int pageSize, int pageNo) {
        super.setPageInfo(pageSize, pageNo);
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    @Override
    public String getKVKey() {
        // A key exists only for the first page with a positive size. Example: user 5, folder 3,
        // size 20, page 1 gives marks_5_3_20; page 2 gives null.
        return pageSize > 0 && pageNo == 1 ? "marks_" + userId + "_" + folderId + "_" + pageSize : null;
    }

    @Override
    protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<Feed>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>() {
        }.getType();
        SimpleResponse<PageWrapper<Feed>> entityWrapper = gson.fromJson(content, type);
        // When Gson yields null no entity is set, and the fix step below is skipped.
        if (entityWrapper != null) {
            SimpleResponse<Page<Feed>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }
        SimpleResponse<Page<Feed>> resp = response.getEntity();
        // Feeds are fixed only when isOk() holds and a page exists; null list entries are skipped.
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
