/*
 * Exposes the report type dictionary through IReportTypeService.Stub by forwarding each call
 * unchanged to the shared ReportTypeServiceProvider. Lookups use the report type number as the
 * key, and queryName falls back to the caller's default.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedReportType;

import java.util.List;

public class ReportTypeService extends IReportTypeService.Stub {

    ReportTypeService() {
    }

    @Override
    public List<TrustedReportType> getData() {
        return ReportTypeServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedReportType query(int type) {
        return ReportTypeServiceProvider.getInstance().query(type);
    }

    @Override
    public String queryName(int type, String defaultName) {
        return ReportTypeServiceProvider.getInstance().queryName(type, defaultName);
    }

    @Override
    public void syncWithServer() {
        ReportTypeServiceProvider.getInstance().syncWithServer();
    }

}
