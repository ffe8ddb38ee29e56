package com.milera.inkstone.ext.share.process.entity;

/**
 * A link shared to QQ: title, text, target page and the image (URL or local path).
 */
public class ImageTextShareQQParams {

    public String title;
    public String content;
    public String targetUrl;
    public String image;
}
