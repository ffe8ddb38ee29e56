/*
 * Plain holder for one image of an editable work, with id, size, url, path and orderNo fields and
 * no conversion method.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

@Keep
public class NetModifyImage {
    public int id;
    public String name;
    public String url;
    public int creator;
    public int width;
    public int height;
    public long createTime;
    public int orderNo;
    public String pageUrl;
    public String path;
    public int productId;
    public String device;
    public String description;
}
