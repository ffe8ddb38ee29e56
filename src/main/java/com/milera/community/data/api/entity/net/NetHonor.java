/*
 * Holds one honor record. toTrustedHonor copies id, name, description and image and renames url to
 * linkUrl; nameEn, status and sort are not carried into TrustedHonor.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedHonor;

public class NetHonor {

    public String image;

    public String url;

    public String nameEn;

    public int id;

    public int status;

    public int sort;

    public String name;

    public String description;

    public TrustedHonor toTrustedHonor() {
        TrustedHonor honor = new TrustedHonor();
        honor.id = id;
        honor.name = name;
        honor.description = description;
        honor.image = image;
        honor.linkUrl = url;
        return honor;
    }
}
