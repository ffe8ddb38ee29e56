package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedAlbumAd;

/**
 * The album banner: an id and a cover.
 */
public class NetAlbumAd {
    public int id;
    public String cover;

    public TrustedAlbumAd toTrustedAlbumAd() {
        TrustedAlbumAd ad = new TrustedAlbumAd();
        ad.id = id;
        ad.cover = cover;
        return ad;
    }
}
