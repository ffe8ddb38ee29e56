package com.milera.inkstone.ext.share.process.entity;

/**
 * A link shared to a WeChat chat: title, text, target page and the thumbnail's bytes.
 */
public class ImageTextShareWeixinParams {

    public String title;
    public String content;
    public String targetUrl;
    public byte[] image;
}
