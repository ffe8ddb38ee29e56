/*
 * Binder-side implementation of ICountryCodeService. Each of its four methods forwards straight to
 * the CountryCodeServiceProvider singleton, including getDefault.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;

import java.util.List;

public class CountryCodeService extends ICountryCodeService.Stub {

    /**
     * This constructor is package-private, so only this package can create the binder.
     */
    CountryCodeService() {
    }

    @Override
    public List<TrustedCountryCodeItem> getData() {
        return CountryCodeServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedCountryCodeItem query(int id) {
        return CountryCodeServiceProvider.getInstance().query(id);
    }

    @Override
    public TrustedCountryCodeItem getDefault() {
        // getDefault on the provider always returns an item, falling back to a built-in one when
        // id 1 is missing.
        return CountryCodeServiceProvider.getInstance().getDefault();
    }

    @Override
    public void syncWithServer() {
        CountryCodeServiceProvider.getInstance().syncWithServer();
    }
}
