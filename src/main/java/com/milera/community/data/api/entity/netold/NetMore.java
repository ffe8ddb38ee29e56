/*
 * Plain record of one link entry with URL, title and cover address.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetMore {

    /**
     * URL 地址
     */
    public String url;

    /**
     * 标题
     */
    public String name;

    /**
     * 封面地址
     */
    public String pic;
}
