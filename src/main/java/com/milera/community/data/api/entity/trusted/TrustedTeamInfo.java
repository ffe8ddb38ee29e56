/*
 * Team profile data: identity, avatar, status codes, counters, page URLs, links, categories,
 * preview items, last modify time and city. It holds values only and, unlike the nested category
 * and item types, is not itself Parcelable.
 */
package com.milera.community.data.api.entity.trusted;

import java.util.List;

public class TrustedTeamInfo {

    public int id;

    public String name;

    public String description;

    public String avatar;

    public String avatarThumb;

    public String signature;

    public int status;

    public int followStatus;

    public int recommend;

    public int objectCount;

    public int likedCount;

    public int popularityCount;

    public String pageUrl;

    public String contentPageUrl;

    public int fansCount;

    public String fansPageUrl;

    public int memberCount;

    public String memberPageUrl;

    public List<String> links;

    public List<TrustedObjectCategory> zteamCates;

    public List<TrustedObjectItem> previewObjects;

    public long lastModify;

    public int city;

    public String cityName;

}
