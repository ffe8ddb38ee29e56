/*
 * Binder stub for the top-category dictionary; each method forwards to TopCategoryServiceProvider,
 * and syncWithServer lets a remote caller start a refresh from the API.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedTopCategory;

import java.util.List;

public class TopCategoryService extends ITopCategoryService.Stub {

    TopCategoryService() {
    }

    @Override
    public List<TrustedTopCategory> getData() {
        return TopCategoryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedTopCategory query(int key) {
        return TopCategoryServiceProvider.getInstance().query(key);
    }

    @Override
    public String queryName(int key, String def) {
        return TopCategoryServiceProvider.getInstance().queryName(key, def);
    }

    @Override
    public void syncWithServer() {
        TopCategoryServiceProvider.getInstance().syncWithServer();
    }

}
