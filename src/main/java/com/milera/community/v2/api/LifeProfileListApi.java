/*
 * Loads one page of a member's moments and turns it into ready-to-render list rows. parseResponse
 * runs three stages. First it converts the server's PageWrapper into a Page. Then it calls fix()
 * on each item of a successful page. Finally it rebuilds the page with
 * LifeProfileListItemHelper.render. As a KeyValueCacheable it offers a cache key only after
 * setUserId and setPageInfo have been called, and only for the first page.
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
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.ui.LifeProfileListItemHelper;

import java.lang.reflect.Type;
import java.util.List;

public class LifeProfileListApi extends PageApi<LifeProfileListItemHelper.LifeListItem> implements KeyValueCacheable {
    /**
     * These four fields mirror the request parameters so getKVKey can build its key from them.
     */
    private int pageSize;
    private int pageNo;
    private int userId;
    private int loginUserId;

    public LifeProfileListApi() {
        super("http://api.host.example/client/v4.0/getMemberMoments.do");
    }

    /**
     * "mid" is the profile being viewed. "uid" is the viewer, and it is sent only when the session
     * id is positive, so a signed-out viewer sends just "mid".
     */
    public void setUserId(int userId) {
        putParam("mid", userId);
        this.userId = userId;
        this.loginUserId = SessionManager.getInstance().getUserId();
        if (loginUserId > 0) {
            putParam("uid", loginUserId);
        }
    }

    @Override
    public void setPageInfo(int pageSize, int pageNo) {
        super.setPageInfo(pageSize, pageNo);
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    /**
     * With userId 42, loginUserId 7, pageSize 20 and pageNo 1, the key is
     * "LifeProfileListApi_42_7_20". For page 2, or if setPageInfo was never called (pageSize 0),
     * it returns null and nothing is cached.
     */
    @Override
    public String getKVKey() {
        if (pageSize <= 0) {
            return null;
        }
        if (pageNo != 1) {
            return null;
        }
        return "LifeProfileListApi_" + userId + "_" + loginUserId + "_" + pageSize;
    }


    @Override
    protected SimpleApiResponse<Page<LifeProfileListItemHelper.LifeListItem>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<LifeItem>> response = new SimpleApiResponse<>();
        response.setFrom(from);

        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<LifeItem>>>(){}.getType();
        SimpleResponse<PageWrapper<LifeItem>> entityWrapper = gson.fromJson(content, type);
        // A null parse leaves the response entity null. Status code and description are copied
        // even when the wrapper carries no data.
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
        // Items are fixed only on a successful page with data; null entries in the list are
        // skipped.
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

        SimpleApiResponse<Page<LifeProfileListItemHelper.LifeListItem>> lifeListResponse = new SimpleApiResponse<>();
        lifeListResponse.setFrom(from);
        // Re-read after fixing so the conversion below works on the repaired items.
        entity = response.getEntity();

        if (entity != null) {
            SimpleResponse<Page<LifeProfileListItemHelper.LifeListItem>> lifeListEntity = new SimpleResponse<>();
            lifeListEntity.setStatusCode(entity.getStatusCode());
            lifeListEntity.setStatusDesc(entity.getStatusDesc());

            // On failure or missing data, the row-level entity keeps the status but its data stays
            // null.
            if (entity.isOk() && entity.getData() != null) {
                Page<LifeItem> page = entity.getData();
                Page<LifeProfileListItemHelper.LifeListItem> lifeListPage = new Page<>();
                // Paging metadata is copied field by field because the page is rebuilt around the
                // rendered row type.
                lifeListPage.pageNo = page.pageNo;
                lifeListPage.pageSize = page.pageSize;
                lifeListPage.totalCount = page.totalCount;
                lifeListPage.totalPages = page.totalPages;
                lifeListPage.info = covert(page.info);
                lifeListEntity.setData(lifeListPage);
            }

            lifeListResponse.setEntity(lifeListEntity);
        }

        return lifeListResponse;
    }

    /**
     * Delegates to the list helper, which maps LifeItem entries to display rows.
     */
    private List<LifeProfileListItemHelper.LifeListItem> covert(List<LifeItem> info) {
        return LifeProfileListItemHelper.render(info);
    }
}
