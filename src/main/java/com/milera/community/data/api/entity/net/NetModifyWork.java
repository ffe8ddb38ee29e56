/*
 * Plain holder for a work being edited: its images as NetModifyImage, subCateObj and fieldCateObj
 * as NetModifyObjectCategory, and its tags as NetModifyObjectTag, with no conversion method.
 */
package com.milera.community.data.api.entity.net;

import java.util.List;

public class NetModifyWork {
    public int id;
    public String description;
    public int cate;
    public int fileId;
    public int subcate;
    public int type;
    public List<NetModifyImage> productImages;
    public NetModifyObjectCategory subCateObj;
    public int creator;
    public String title;
    public int zteamId;
    public String cover;
    public int copyright;
    public NetModifyObjectCategory fieldCateObj;
    public int statusId;
    public List<NetModifyObjectTag> productTags;
    public int allowrightclick;

    public String typeStr;
    public String copyrightStr;
    public String allowrightclickStr;
    public String coverName;
    public String coverPath;
}
