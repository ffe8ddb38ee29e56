/*
 * Holds one honor entry with a name, link and image.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetHonor {
    public String name;
    public String url;
    public String image;
}
