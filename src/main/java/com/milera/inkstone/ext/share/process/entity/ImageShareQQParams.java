package com.milera.inkstone.ext.share.process.entity;

/**
 * One picture shared to QQ: its path, the local file, a thumbnail and a text.
 */
public class ImageShareQQParams {

    public String content;
    public String image;
    public String localImage;
    public byte[] thumbImage;
}
