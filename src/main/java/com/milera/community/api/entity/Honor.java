/*
 * Honor entry shown on a profile: image, name and link URL.
 */
package com.milera.community.api.entity;

public class Honor {

    /**
     * 味道Jar 地区优胜奖
     * url ""
     */

    public String image;
    public String name;
    public String url;
}
