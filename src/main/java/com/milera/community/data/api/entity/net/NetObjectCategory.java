/*
 * Holds one node of a category tree with its nested subcategories and converts it depth first into
 * a TrustedObjectCategory that carries id, name, parent and children.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetObjectCategory {

    public int id;
    public String name;
    public String nameEn;
    public int parent;
    public int level;
    public int type;
    public int orderNo;
    public int statusId;
    public List<NetObjectCategory> subCateList;

    /**
     * Recurses into subCateList and presizes the children list to match. A null list leaves
     * children unset, and a null entry inside the list throws a NullPointerException.
     */
    public TrustedObjectCategory toTrustedObjectCategory() {
        TrustedObjectCategory category = new TrustedObjectCategory();
        category.id = id;
        category.name = name;
        category.parent = parent;
        if(subCateList != null) {
            category.children = new ArrayList<>(subCateList.size());
            for(NetObjectCategory sub : subCateList) {
                category.children.add(sub.toTrustedObjectCategory());
            }
        }
        return category;
    }
}
