/*
 * Loads one page of a user's articles as Feed items and lets the first page be cached by key.
 * setPageInfo and setUid record their values in fields as well as in request parameters, so
 * getKVKey can build the cache key from them. parseResponse converts the server's PageWrapper into
 * a Page, then calls fix on every non-null item of a successful page.
 */
package com.milera.community.ui2.api;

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

public class ToMyArticlesApi extends PageApi<Feed> implements KeyValueCacheable {

    /**
     * Copies of the uid and paging values, which stay 0 until the setters run.
     */
    private int mUid;
    private int mPageSize;
    private int mPageNo;
    
    public ToMyArticlesApi() {
        super("http://api.community.example/client/v3.0/tomyArticles.do");
    }

    @Override
    public void setPageInfo(int pageSize, int pageNo) {
        super.setPageInfo(pageSize, pageNo);
        mPageSize = pageSize;
        mPageNo = pageNo;
    }

    public void setUid(int uid) {
        mUid = uid;
        putParam("uid", uid);
        putParam("mid", uid);
    }

    @Override
    public String getKVKey() {
        // Only page 1 with a positive size gets a key, so later pages are never cached. For uid 42
        // and size 20 the key is ToMyArticlesApi_42_20, and page 2 yields null.
        return (mPageSize > 0 && mPageNo == 1) ? "ToMyArticlesApi_" + mUid + "_" + mPageSize : null;
    }

    @Override
    protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<Feed>> response = new SimpleApiResponse<Page<Feed>>();
        response.setFrom(from);

        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>() {}.getType();
        SimpleResponse<PageWrapper<Feed>> entityWrapper = gson.fromJson(content, type);
        // When the body parses to null no entity is set, and the check below must cope with
        // whatever getEntity then returns.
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
