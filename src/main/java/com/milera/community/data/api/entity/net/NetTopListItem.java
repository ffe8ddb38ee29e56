/*
 * Holds one ranking-list entry and its author from the network, and turns them into a
 * TrustedTopListItem with the author converted into a TrustedUser. Only some ranking fields are
 * mapped, several of them under new names.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedTopListItem;
import com.milera.community.data.api.entity.trusted.TrustedUser;

@Keep
public class NetTopListItem {
    public int id;
    public int objectId;
    public int rankType;
    public float rankScore;
    public String rankingTitle;
    public String coverUrl;
    public int status;
    public int rank;
    public int recommend;
    public String rankingPublishTime;
    public int productCategory;
    public String productCategoryStr;
    public int view;
    public int favorite;
    /**
     * Required: the conversion calls toTrustedUser on it with no null check.
     */
    public MemberBean member;
    public int rankWeeks;
    public int rankingDateId;
    public boolean newList;
    public int lastWeekRank;
    public int comment;
    public String rankingCoverImage;
    public String rankingCoverImage1x;
    public String rankingCoverImage2x;
    public boolean topThreeRank;

    public TrustedTopListItem toTrustedTopListItem() {
        TrustedTopListItem trustedTopListItem = new TrustedTopListItem();
        trustedTopListItem.objectId = objectId;
        // The renames below need care: rankType becomes objectType, rankScore becomes score, and
        // rank becomes the display index.
        trustedTopListItem.objectType = rankType;
        trustedTopListItem.score = rankScore;
        trustedTopListItem.title = rankingTitle;
        trustedTopListItem.index = rank;
        trustedTopListItem.time = rankingPublishTime;
        trustedTopListItem.category = productCategoryStr;
        trustedTopListItem.cover = rankingCoverImage;
        // The thumbnail comes from the 2x cover image; the 1x cover, coverUrl and the view,
        // favorite and comment counts are not used.
        trustedTopListItem.coverThumb = rankingCoverImage2x;
        trustedTopListItem.topStyle = topThreeRank;
        // A null member makes this line throw a NullPointerException.
        trustedTopListItem.auth = member.toTrustedUser();
        return trustedTopListItem;
    }

    /**
     * Minimal author info; headImg fills both the avatar and the thumbnail of the converted user.
     */
    public static class MemberBean {
        public int id;
        public String headImg;
        public int memberType;
        public String name;
        public String pageUrl;

        public TrustedUser toTrustedUser() {
            TrustedUser trustedUser = new TrustedUser();
            trustedUser.id = id;
            trustedUser.avatar = trustedUser.avatarThumb = headImg;
            trustedUser.type = memberType;
            trustedUser.name = name;
            trustedUser.shareUrl = pageUrl;
            return trustedUser;
        }
    }
}
