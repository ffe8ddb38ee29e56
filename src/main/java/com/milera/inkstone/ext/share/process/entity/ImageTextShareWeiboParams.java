package com.milera.inkstone.ext.share.process.entity;

/**
 * A post shared to Weibo: title, text, target page, the image (URL or path), a local image file and a thumbnail.
 */
public class ImageTextShareWeiboParams {

    public String title;
    public String content;
    public String targetUrl;
    public String image;
    public String localImage;
    public byte[] thumbImage;
}
