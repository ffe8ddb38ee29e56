/*
 * Holds one image record and converts it either to a bare TrustedImage or to a TrustedContentItem
 * that wraps that image with its description.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.data.api.entity.trusted.TrustedImage;

public class NetImage {

    public int id;

    public String name;

    public String description;

    public int width;

    public int height;

    public String url;

    public String webpUrl;

    public String property;

    public TrustedImage toTrustedImage() {
        TrustedImage image = new TrustedImage();
        image.width = width;
        image.height = height;
        // The chained assignment stores url in both url and thumbUrl, so the thumbnail is the full
        // image. The next line does the same with webpUrl.
        image.url = image.thumbUrl = url;
        image.urlWebp = image.thumbUrlWebp = webpUrl;
        return image;
    }

    public TrustedContentItem toTrustedContentItem() {
        TrustedContentItem item = new TrustedContentItem();
        // Every content item built from an image gets the fixed type value 2.
        item.type = 2;
        item.description = description;
        item.itemImage = toTrustedImage();
        return item;
    }
}
