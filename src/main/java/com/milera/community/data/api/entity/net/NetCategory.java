package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;

/**
 * A category as the API sends it: the profession list and a work's field/sub category.
 */
public class NetCategory {
    public int id;
    public String name;

    public TrustedProfessionCategory toTrustedProfessionCategory() {
        TrustedProfessionCategory category = new TrustedProfessionCategory();
        category.id = id;
        category.name = name;
        return category;
    }
}
