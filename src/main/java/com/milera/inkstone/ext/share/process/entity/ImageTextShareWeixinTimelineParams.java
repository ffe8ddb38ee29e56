package com.milera.inkstone.ext.share.process.entity;

/**
 * A link shared to the WeChat moments timeline: title, text, target page and the thumbnail's bytes.
 */
public class ImageTextShareWeixinTimelineParams {

    public String title;
    public String content;
    public String targetUrl;
    public byte[] image;
}
