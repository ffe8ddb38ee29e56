package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedCityCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities (children), as the city list endpoint sends it.
 */
public class NetCityCategory {
    public int id;
    public String name;
    public List<NetCityCategory> children;

    public TrustedCityCategory toTrustedCityCategory() {
        TrustedCityCategory category = new TrustedCityCategory();
        category.id = id;
        category.name = name;
        if (children != null) {
            category.children = new ArrayList<>();
            for (NetCityCategory child : children) {
                category.children.add(child.toTrustedCityCategory());
            }
        }
        return category;
    }
}
