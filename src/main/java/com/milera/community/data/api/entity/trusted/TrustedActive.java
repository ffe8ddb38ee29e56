/*
 * Plain display data for one activity entry, including a status icon.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.DrawableRes;

public class TrustedActive {

    public int id;
    public String cover;
    public String coverThumb;
    public String title;
    public String timeStart;
    public String timeEnd;
    public String statusName;
    public boolean lightFlag;
    public String linkUrl;
    public String typeName;

    /**
     * Holds a drawable resource id.
     */
    @DrawableRes
    public int statusDrawableRes;

}
