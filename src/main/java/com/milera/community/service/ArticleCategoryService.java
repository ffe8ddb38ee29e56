/*
 * AIDL stub that forwards every article-category call to the ArticleCategoryServiceProvider
 * singleton.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;

import java.util.List;

public class ArticleCategoryService extends IArticleCategoryService.Stub {

    ArticleCategoryService() {
    }

    @Override
    public List<TrustedObjectCategory> getData() {
        return ArticleCategoryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedObjectCategory query(int id) {
        return ArticleCategoryServiceProvider.getInstance().query(id);
    }

    /**
     * The default name is returned by the provider when no category has this id.
     */
    @Override
    public String queryName(int id, String defaultName) {
        return ArticleCategoryServiceProvider.getInstance().queryName(id, defaultName);
    }

    /**
     * Starts a server refresh through the provider's data helper.
     */
    @Override
    public void syncWithServer() {
        ArticleCategoryServiceProvider.getInstance().syncWithServer();
    }
}
