/*
 * Binder stub for IObjectCategoryService whose four methods each delegate to the
 * ObjectCategoryServiceProvider singleton; the first call creates it, and creating it starts a
 * server sync.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;

import java.util.List;

public class ObjectCategoryService extends IObjectCategoryService.Stub {

    ObjectCategoryService() {

    }

    @Override
    public List<TrustedObjectCategory> getData() {
        return ObjectCategoryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedObjectCategory query(int id) {
        return ObjectCategoryServiceProvider.getInstance().query(id);
    }

    /**
     * Returns defValue when the id is unknown.
     */
    @Override
    public String queryName(int id, String defValue) {
        return ObjectCategoryServiceProvider.getInstance().queryName(id, defValue);
    }

    @Override
    public void syncWithServer() {
        ObjectCategoryServiceProvider.getInstance().syncWithServer();
    }

}
