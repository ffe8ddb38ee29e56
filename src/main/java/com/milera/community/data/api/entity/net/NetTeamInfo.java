/*
 * Holds a team summary from the network, including preview content cards and categories, and
 * builds a TrustedTeamInfo. Scalar fields are copied with some renames, pageUrl may fall back to
 * url, and each nested list element is converted through its own converter.
 */
package com.milera.community.data.api.entity.net;

import android.text.TextUtils;

import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;

import java.util.ArrayList;
import java.util.List;

public class NetTeamInfo {
    public int id;
    public String name;
    public int city;
    public String cityName;
    public String signature;
    public int status;
    public int recommend;
    public String pageUrl;
    public String fansPageUrl;
    public String memberPageUrl;
    public String contentPageUrl;
    public int guanzhuStatus;
    public int fansCount;
    /**
     * This field and the other Str and Tips text fields are not read by the conversion.
     */
    public String fansCountStr;
    public String fansCountTips;
    public int contentCount;
    public String contentCountStr;
    public String contentCountTips;

    public String url;
    public String avatar;
    public List<NetObjectItem> contentCards;
    public List<NetObjectCategory> zteamCates;

    public TrustedTeamInfo toTrustedTeamInfo() {
        TrustedTeamInfo trustedTeamInfo = new TrustedTeamInfo();
        trustedTeamInfo.id = id;
        // The single avatar URL fills both the full avatar and the thumbnail.
        trustedTeamInfo.avatarThumb = trustedTeamInfo.avatar = avatar;
        trustedTeamInfo.name = name;
        trustedTeamInfo.city = city;
        trustedTeamInfo.cityName = cityName;
        trustedTeamInfo.signature = signature;
        trustedTeamInfo.status = status;
        trustedTeamInfo.recommend = recommend;
        trustedTeamInfo.pageUrl = pageUrl;
        trustedTeamInfo.fansPageUrl = fansPageUrl;
        trustedTeamInfo.memberPageUrl = memberPageUrl;
        trustedTeamInfo.contentPageUrl = contentPageUrl;
        // The follow state arrives as guanzhuStatus and is stored as followStatus; contentCount
        // becomes objectCount below.
        trustedTeamInfo.followStatus = guanzhuStatus;
        trustedTeamInfo.fansCount = fansCount;
        trustedTeamInfo.objectCount = contentCount;
        // pageUrl 为空时退回到 url
        if (TextUtils.isEmpty(trustedTeamInfo.pageUrl)) {
            trustedTeamInfo.pageUrl = url;
        }
        // A null list leaves previewObjects unset; a present list must not hold null elements,
        // since each one is converted without a check.
        if (contentCards != null) {
            trustedTeamInfo.previewObjects = new ArrayList<>();
            for (NetObjectItem netObjectItem : contentCards) {
                trustedTeamInfo.previewObjects.add(netObjectItem.toTrustedObjectItem());
            }
        }
        // Same rule as the preview list: null leaves zteamCates unset, and every element present
        // is converted.
        if (zteamCates != null) {
            trustedTeamInfo.zteamCates = new ArrayList<>();
            for (NetObjectCategory category : zteamCates) {
                trustedTeamInfo.zteamCates.add(category.toTrustedObjectCategory());
            }
        }
        return trustedTeamInfo;
    }
}
