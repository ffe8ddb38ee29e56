/*
 * Holds a team profile reply made of a basic-info bean, a contact bean and a list of link strings,
 * and flattens it into a TrustedTeamInfo. Nearly every field comes from zteambasic, so that bean
 * must be non-null before converting. The categories are converted one by one, and the links are
 * taken from linksList. The contact bean is not read by the conversion.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;

import java.util.ArrayList;
import java.util.List;

public class NetTeamProfile {
    /**
     * Required: the conversion dereferences it with no null check.
     */
    public ZteambasicBean zteambasic;
    /**
     * Parsed from the reply but not used when building TrustedTeamInfo.
     */
    public ZteamContactBean zteamContact;
    /**
     * Assigned directly as the trusted links list; the links string inside zteambasic is not used.
     */
    public List<String> linksList;

    public TrustedTeamInfo toTrustedTeamInfo() {
        TrustedTeamInfo trustedTeamInfo = new TrustedTeamInfo();
        // The id, the avatar pair and the rest of the fields below all come from zteambasic, so a
        // reply without it fails here with a NullPointerException.
        trustedTeamInfo.id = zteambasic.id;
        // Both the full avatar and the thumbnail are set from the same profile avatar.
        trustedTeamInfo.avatar = zteambasic.avatar;
        trustedTeamInfo.avatarThumb = zteambasic.avatar;
        // The current city id nowCity maps to city; nowProvince and provinceName are not carried
        // over.
        trustedTeamInfo.city = zteambasic.nowCity;
        trustedTeamInfo.cityName = zteambasic.cityName;
        trustedTeamInfo.contentPageUrl = zteambasic.contentPageUrl;
        trustedTeamInfo.fansPageUrl = zteambasic.fansPageUrl;
        trustedTeamInfo.followStatus = zteambasic.guanzhuStatus;
        trustedTeamInfo.memberPageUrl = zteambasic.memberPageUrl;
        trustedTeamInfo.name = zteambasic.name;
        trustedTeamInfo.pageUrl = zteambasic.pageUrl;
        trustedTeamInfo.recommend = zteambasic.recommend;
        trustedTeamInfo.signature = zteambasic.signature;
        // The renames below need care: statusId becomes status, contentCount becomes objectCount,
        // and recommendCount becomes likedCount. The separate recommend field stays recommend.
        trustedTeamInfo.status = zteambasic.statusId;
        trustedTeamInfo.description = zteambasic.description;
        trustedTeamInfo.objectCount = zteambasic.contentCount;
        trustedTeamInfo.fansCount = zteambasic.fansCount;
        trustedTeamInfo.popularityCount = zteambasic.popularityCount;
        trustedTeamInfo.memberCount = zteambasic.memberCount;
        trustedTeamInfo.likedCount = zteambasic.recommendCount;
        // A null category list leaves zteamCates unset; each element present is converted without
        // a null check.
        if (zteambasic.zteamCates != null) {
            trustedTeamInfo.zteamCates = new ArrayList<>();
            for (NetObjectCategory category : zteambasic.zteamCates) {
                trustedTeamInfo.zteamCates.add(category.toTrustedObjectCategory());
            }
        }
        trustedTeamInfo.links = linksList;
        return trustedTeamInfo;
    }

    /**
     * Basic team fields as named in the reply; many of the Str, image and path fields are parsed
     * but not read by the conversion.
     */
    public static class ZteambasicBean {
        public int id;
        public int creator;
        public long createTime;
        public int statusId;
        public String name;
        public String signature;
        public String links;
        public int nowCity;
        public int nowProvince;
        public String faceName;
        public int authType;
        public int addType;
        public String contactName;
        public String contactMobile;
        public String cityName;
        public String provinceName;
        public String memberCountStr;
        public int memberCount;
        public String contentCountStr;
        public int contentCount;
        public String popularityCountStr;
        public int popularityCount;
        public String recommendStr;
        public int recommendCount;
        public String recommendCountStr;
        public String pageUrl;
        public String contentPageUrl;
        public String memberPageUrl;
        public String fansPageUrl;
        public String fansCountStr;
        public int fansCount;
        public String profilePageUrl;
        public String authTypeStr;
        public String coverUrl;
        public String avatar;
        public String coverImg;
        public String facePath;
        public String zpath;

        /**
         * The only nested list in the bean; its elements go through NetObjectCategory's own
         * conversion.
         */
        public List<NetObjectCategory> zteamCates;
        public String description;
        /**
         * Becomes followStatus on the trusted side.
         */
        public int guanzhuStatus;
        public int recommend;
        public int productCount;
        public int articleCount;
    }

    /**
     * Contact details, each paired with an int privacy flag; this bean is only parsed and never
     * converted.
     */
    public static class ZteamContactBean {
        public String contactIdNum;
        public int contactMobilePrivacy;
        public String contactMobile;
        public int contactNamePrivacy;
        public String contactName;
        public int contactEmailPrivacy;
        public String contactEmail;
        public int contactWechatPrivacy;
        public String contactWechat;
        public int contactQqPrivacy;
        public String contactQq;
        public int id;
        public long createTime;
        public long updateTime;
    }
}
