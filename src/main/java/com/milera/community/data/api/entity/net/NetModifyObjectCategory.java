/*
 * Plain holder for a category's id, name and nameEn, with no conversion.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

@Keep
public class NetModifyObjectCategory {
    public int id;
    public String name;
    public String nameEn;
}
