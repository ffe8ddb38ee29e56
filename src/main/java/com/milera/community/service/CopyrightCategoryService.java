package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedCopyrightCategory;

import java.util.List;

public class CopyrightCategoryService extends ICopyrightCategoryService.Stub {

    /**
     * This constructor is package-private, so only classes in this package can create the binder.
     */
    CopyrightCategoryService() {
    }

    @Override
    public List<TrustedCopyrightCategory> getData() {
        return CopyrightCategoryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedCopyrightCategory query(int id) {
        return CopyrightCategoryServiceProvider.getInstance().query(id);
    }

    @Override
    public String queryName(int id, String defaultName) {
        return CopyrightCategoryServiceProvider.getInstance().queryName(id, defaultName);
    }

    @Override
    public void syncWithServer() {
        CopyrightCategoryServiceProvider.getInstance().syncWithServer();
    }
}
