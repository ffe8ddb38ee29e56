/*
 * Plain holder for a page preview: a name, a page URL and a thumb.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedWebPagePreview {
    public String name;
    public String pageUrl;
    public String thumb;
}
