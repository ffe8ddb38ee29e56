/*
 * Holds one category entry with id, parent and name fields.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetCategoryItem {
    public int id;
    public int parent;
    public String name;
}
