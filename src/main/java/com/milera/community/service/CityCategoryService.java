/*
 * Binder-side implementation of ICityCategoryService. Each of its four methods forwards straight
 * to the CityCategoryServiceProvider singleton.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedCityCategory;

import java.util.List;

public class CityCategoryService extends ICityCategoryService.Stub {

    /**
     * This constructor is package-private, so only code in this package can create the binder
     * object.
     */
    CityCategoryService() {
    }

    @Override
    public List<TrustedCityCategory> getData() {
        return CityCategoryServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedCityCategory query(int id) {
        return CityCategoryServiceProvider.getInstance().query(id);
    }

    @Override
    public String queryName(int id, String defaultName) {
        // The provider returns defaultName when no category has this id.
        return CityCategoryServiceProvider.getInstance().queryName(id, defaultName);
    }

    @Override
    public void syncWithServer() {
        CityCategoryServiceProvider.getInstance().syncWithServer();
    }
}
