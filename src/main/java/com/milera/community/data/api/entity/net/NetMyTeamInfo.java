/*
 * Holds the current user's team card alongside a membership record and converts the card into a
 * TrustedTeamInfo. The conversion reads only zteamCard. Each team category is converted through
 * NetObjectCategory, which recurses into subcategories, so the category tree keeps its shape.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;

import java.util.ArrayList;
import java.util.List;

public class NetMyTeamInfo {
    public ZteamCardBean zteamCard;
    public ZteamMemberBean zteamMember;

    /**
     * zteamCard must be non-null, since every assignment dereferences it.
     */
    public TrustedTeamInfo toTrustedTeamInfo() {
        TrustedTeamInfo info = new TrustedTeamInfo();
        info.avatar = zteamCard.avatar;
        // The single avatar URL serves as both the full image and the thumbnail.
        info.avatarThumb = zteamCard.avatar;
        info.city = zteamCard.city;
        info.cityName = zteamCard.cityName;
        // objectCount comes from the integer contentCount. The preformatted count strings and tips
        // are not copied.
        info.objectCount = zteamCard.contentCount;
        info.contentPageUrl = zteamCard.contentPageUrl;
        info.fansCount = zteamCard.fansCount;
        info.fansPageUrl = zteamCard.fansPageUrl;
        // followStatus receives the raw integer guanzhuStatus with no mapping.
        info.followStatus = zteamCard.guanzhuStatus;
        info.id = zteamCard.id;
        info.memberPageUrl = zteamCard.memberPageUrl;
        info.name = zteamCard.name;
        info.pageUrl = zteamCard.pageUrl;
        info.recommend = zteamCard.recommend;
        info.signature = zteamCard.signature;
        info.status = zteamCard.status;
        // A null category list leaves info.zteamCates unset, while an empty list yields a new
        // empty list.
        if(zteamCard.zteamCates != null) {
            info.zteamCates = new ArrayList<>();
            for(NetObjectCategory category : zteamCard.zteamCates) {
                info.zteamCates.add(category.toTrustedObjectCategory());
            }
        }
        return info;
    }

    public static class ZteamCardBean {
        public int id;
        public String name;
        public String avatar;
        public String pageUrl;
        public String contentPageUrl;
        public int contentCount;
        public String contentCountStr;
        public String contentCountTips;
        public String memberPageUrl;
        public int fansCount;
        public String fansCountStr;
        public String fansCountTips;
        public String fansPageUrl;
        public String signature;
        public int guanzhuStatus;
        public int status;
        public int city;
        public String cityName;
        public int recommend;
        public List<NetObjectCategory> zteamCates;
    }

    public static class ZteamMemberBean {
        public int id;
        public int memberId;
        public int zteamId;
        public int memberType;
        public int status;
        public int statusId;
        public long createTime;
        public long updateTime;
    }
}
