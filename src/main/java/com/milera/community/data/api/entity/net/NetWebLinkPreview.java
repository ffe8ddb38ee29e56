/*
 * Copies a link preview's name, picture and URL into a TrustedWebPagePreview, with pic becoming
 * the thumbnail.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedWebPagePreview;

@Keep
public class NetWebLinkPreview {
    
    public String name;
    public String pic;
    public String url;
    
    public TrustedWebPagePreview toTrustedWebPagePreview() {
        TrustedWebPagePreview result = new TrustedWebPagePreview();
        result.name = name;
        result.thumb = pic;
        result.pageUrl = url;
        return result;
    }
}
