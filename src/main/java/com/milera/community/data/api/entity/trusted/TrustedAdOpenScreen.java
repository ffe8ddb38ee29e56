/*
 * Plain data for an opening-screen ad image and its links.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedAdOpenScreen {

    public String displayImg;
    public String displayUrl;
    public long displayTime;
    public String monitorViewUrl;

}
