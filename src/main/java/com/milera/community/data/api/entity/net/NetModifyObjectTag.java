/*
 * Plain holder for a tag's id, name and status, with no conversion.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

@Keep
public class NetModifyObjectTag {
    public int id;
    public String name;
    public int status;
}
