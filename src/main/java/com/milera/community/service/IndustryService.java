/*
 * Binder stub that forwards each call unchanged to the process-wide IndustryServiceProvider and
 * keeps no state of its own, so every instance sees the same industry data. The constructor is
 * package-private, so instances are made inside this package, as MainServicesProvider does.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;

import java.util.List;

public class IndustryService extends IIndustryService.Stub {

    IndustryService(){
    }

    @Override
    public List<TrustedObjectCategory> getData() {
        return IndustryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedObjectCategory query(int industryId) {
        return IndustryServiceProvider.getInstance().query(industryId);
    }

    @Override
    public String queryName(int industryId, String defaultValue) {
        return IndustryServiceProvider.getInstance().queryName(industryId, defaultValue);
    }

    @Override
    public void syncWithServer() {
        IndustryServiceProvider.getInstance().syncWithServer();
    }
}
