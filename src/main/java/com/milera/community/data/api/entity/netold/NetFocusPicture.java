/*
 * Holds one focus picture: its link, target object id and type, and cover path.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetFocusPicture {
    public String url;
    public int objectId;
    public String objectType;
    public String coverPath;

}
