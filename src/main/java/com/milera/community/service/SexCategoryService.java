/*
 * Binder stub for the sex-category dictionary; each call forwards to SexCategoryServiceProvider,
 * which answers from its cached list and its id map.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedSexCategory;

import java.util.List;

public class SexCategoryService extends ISexCategoryService.Stub {

    SexCategoryService() {
    }

    @Override
    public List<TrustedSexCategory> getData() {
        return SexCategoryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedSexCategory query(int id) {
        return SexCategoryServiceProvider.getInstance().query(id);
    }

    @Override
    public String queryName(int id, String defName) {
        return SexCategoryServiceProvider.getInstance().queryName(id, defName);
    }

    /**
     * Returns the item's position in the provider's list order, or defIndex when no id matches.
     */
    @Override
    public int queryIndex(int id, int defIndex) {
        return SexCategoryServiceProvider.getInstance().queryIndex(id, defIndex);
    }
}
