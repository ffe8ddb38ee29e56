/*
 * Binder stub for IObjectCategory2Service whose four methods each delegate to the
 * ObjectCategory2ServiceProvider singleton; the first call creates it, and creating it starts a
 * server sync.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;

import java.util.List;

public class ObjectCategory2Service extends IObjectCategory2Service.Stub {

    ObjectCategory2Service() {

    }

    @Override
    public List<TrustedObjectCategory> getData() {
        return ObjectCategory2ServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedObjectCategory query(int id) {
        return ObjectCategory2ServiceProvider.getInstance().query(id);
    }

    /**
     * Returns defValue when the id is unknown.
     */
    @Override
    public String queryName(int id, String defValue) {
        return ObjectCategory2ServiceProvider.getInstance().queryName(id, defValue);
    }

    @Override
    public void syncWithServer() {
        ObjectCategory2ServiceProvider.getInstance().syncWithServer();
    }

}
