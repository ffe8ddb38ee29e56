package com.milera.community.entity;

import java.io.Serializable;

/**
 * The size of a server image, as its "@info" address reports it.
 */
public class ImageInfo implements Serializable {

    public String url;
    public String originalUrl;
    public int width;
    public int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
