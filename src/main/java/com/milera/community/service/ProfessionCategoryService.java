/*
 * Exposes the profession category dictionary through the IProfessionCategoryService.Stub contract
 * by forwarding every call, with its arguments unchanged, to the shared
 * ProfessionCategoryServiceProvider returned by getInstance(). The stub holds no state of its own,
 * so its data, lookups and server syncs all come from that one provider instance.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;

import java.util.List;

public class ProfessionCategoryService extends IProfessionCategoryService.Stub {

    ProfessionCategoryService() {
    }

    @Override
    public List<TrustedProfessionCategory> getData() {
        return ProfessionCategoryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedProfessionCategory query(int professionId) {
        return ProfessionCategoryServiceProvider.getInstance().query(professionId);
    }

    @Override
    public String queryName(int professionId, String defaultName) {
        return ProfessionCategoryServiceProvider.getInstance().queryName(professionId, defaultName);
    }

    @Override
    public int queryIndex(int professionId, int defaultIndex) {
        return ProfessionCategoryServiceProvider.getInstance().queryIndex(professionId, defaultIndex);
    }

    @Override
    public void syncWithServer() {
        ProfessionCategoryServiceProvider.getInstance().syncWithServer();
    }
}
