/*
 * Plain id and cover for one album ad.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedAlbumAd {

    public int id;
    public String cover;

}
