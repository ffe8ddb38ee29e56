/*
 * One country entry that converts to TrustedCountryCodeItem, copying id and renaming country_name
 * and country_code to countryName and countryCode.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;

@Keep
public class NetCountryCodeItem {
    public int id;
    public String country_name;
    public String country_code;

    public TrustedCountryCodeItem toTrustedCountryCodeItem() {
        TrustedCountryCodeItem item = new TrustedCountryCodeItem();
        item.id = id;
        item.countryName = country_name;
        item.countryCode = country_code;
        return item;
    }
}
