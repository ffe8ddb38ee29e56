/*
 * Holds a top-level category from the network. The conversion keeps only its id, name and parent
 * id and drops the order, level, English name, type and status fields.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedTopCategory;

@Keep
public class NetTopCategory {
    public int id;
    public String name;
    public int parent;
    public int orderNo;
    public int level;
    public String nameEn;
    public int type;
    public int statusId;

    public TrustedTopCategory toTrustedTopCategory() {
        TrustedTopCategory trustedTopCategory = new TrustedTopCategory();
        trustedTopCategory.id = id;
        trustedTopCategory.name = name;
        trustedTopCategory.parent = parent;
        return trustedTopCategory;
    }
}
