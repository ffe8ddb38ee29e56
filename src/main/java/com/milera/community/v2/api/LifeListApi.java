/*
 * Fetches one page of a user's life items, turns them into render objects for a list, and gives
 * the first page a cache key. parseResponse works in two passes. First it decodes a PageWrapper of
 * LifeItem, converts it to a Page and fixes each non-null item when the status is ok. Then it
 * builds a new Page of LifeListRender that copies the paging counters and takes its items from
 * LifeListFastRenderFactory. The status code and description pass through both steps unchanged.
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
import com.milera.community.v2.life.ui.fastrender.LifeListFastRenderFactory;
import com.milera.community.v2.life.ui.fastrender.LifeListRender;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取生活动态列表
 */
public class LifeListApi extends PageApi<LifeListRender> implements KeyValueCacheable {
    /**
     * These copies of the request parameters are read only by getKVKey.
     */
    private int userId;
    private int pageSize;
    private int pageNo;

    public LifeListApi() {
        super("http://api.community.example/client/v4.0/getMomentDynamic.do");
    }

    /**
     * The uid comes from the caller here, not from the session as in the other requests of this
     * package.
     */
    public void setUserId(int userId) {
        putParam("uid", userId);
        this.userId = userId;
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
     * Example: user 7 with size 20 on page 1 gives "LifeListApi_7_20". Page 2, or a size of 0,
     * gives null.
     */
    @Override
    public String getKVKey() {
        return pageSize > 0 && pageNo == 1 ? "LifeListApi_" + userId + "_" + pageSize : null;
    }

    @Override
    protected SimpleApiResponse<Page<LifeListRender>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<LifeItem>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<LifeItem>>>() {
        }.getType();
        SimpleResponse<PageWrapper<LifeItem>> entityWrapper = gson.fromJson(content, type);
        // If Gson yields null, no entity is set, and the second pass below then returns a response
        // with no entity.
        if (entityWrapper != null) {
            SimpleResponse<Page<LifeItem>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }
        SimpleResponse<Page<LifeItem>> entity = response.getEntity();
        // Items are fixed here, before the render pass below, so the factory receives items that
        // have already been fixed.
        if (entity != null && entity.isOk() && entity.getData() != null) {
            Page<LifeItem> page = entity.getData();
            List<LifeItem> info = page.info;
            if (!Objects.isEmpty(info)) {
                for (LifeItem item : info) {
                    if (item != null) {
                        item.fix();
                    }
                }
            }
        }

        SimpleApiResponse<Page<LifeListRender>> lifeListResponse = new SimpleApiResponse<>();
        lifeListResponse.setFrom(from);
        entity = response.getEntity();
        if (entity != null) {
            SimpleResponse<Page<LifeListRender>> lifeListEntity = new SimpleResponse<>();
            lifeListEntity.setStatusCode(entity.getStatusCode());
            lifeListEntity.setStatusDesc(entity.getStatusDesc());
            // Items are converted only when the status is ok and a page exists. Otherwise the new
            // entity carries just the status.
            if (entity.isOk() && entity.getData() != null) {
                Page<LifeItem> page = entity.getData();
                Page<LifeListRender> lifeListRenderPage = new Page<>();
                lifeListRenderPage.pageNo = page.pageNo;
                lifeListRenderPage.pageSize = page.pageSize;
                lifeListRenderPage.totalCount = page.totalCount;
                lifeListRenderPage.totalPages = page.totalPages;
                // page.info goes to the factory as it is, whether null, empty or full.
                lifeListRenderPage.info = covert(page.info);
                lifeListEntity.setData(lifeListRenderPage);
            }
            lifeListResponse.setEntity(lifeListEntity);
        }
        return lifeListResponse;
    }

    private List<LifeListRender> covert(List<LifeItem> info) {
        return LifeListFastRenderFactory.render(info);
    }
}
