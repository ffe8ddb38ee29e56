/*
 * Entry with picture, link URL and display name; holds no logic.
 */
package com.milera.community.api.entity;

public class More {
    public String pic;
    public String url;
    public String name;
}
