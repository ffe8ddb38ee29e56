/*
 * Holds a linked object's type, id and cover, and converts them into a TrustedObjectItem.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedObjectItem;

@Keep
public class NetDesignerProduct {
    public int relObjectType;
    public int relObjectId;
    public String cover;

    public TrustedObjectItem toTrustedObjectItem() {
        TrustedObjectItem v = new TrustedObjectItem();

        v.objectType = relObjectType;
        v.objectId = relObjectId;

        // The same cover URL serves as both the full cover and the thumbnail.
        v.cover = v.coverThumb = cover;

        return v;
    }
}
