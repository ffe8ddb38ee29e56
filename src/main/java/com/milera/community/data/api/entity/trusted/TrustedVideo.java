/*
 * Plain video record with a URL and a status that starts at 1.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedVideo {
    public String url;
    public int status = 1;
}
