/*
 * Holds a user profile from the network and builds a TrustedUser. Scalar fields are copied with
 * renames, and the thumbnail falls back to the full avatar. The recommend time becomes a relative
 * display string, and the honors, content cards and industry categories each go through their own
 * converter.
 */
package com.milera.community.data.api.entity.net;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetUser {
    public int id;
    public String username;
    public String avatar;
    /**
     * Used as the thumbnail source; avatar2x is not read by the conversion.
     */
    public String avatar1x;
    public String avatar2x;
    public String indusryName;
    public int guanzhuStatus;
    public String cityName;
    public int fansCount;
    public String contentCountStr;
    public String fansCountTips;
    public String contentCountTips;
    public int recommend;
    public List<NetHonor> memberHonors;
    public String signature;
    /**
     * Expected to hold a number as text; see the parsing step in toTrustedUser.
     */
    public String recommendTime;
    public int status;
    public int city;
    public List<NetObjectItem> contentCards;
    public int memberType;
    public String pageUrl;
    public int contentCount;
    public String fansPageUrl;
    public String contentPageUrl;
    public int profession;
    public String professionName;
    public int popularityCount;
    public String popularityCountTips;
    public String fansCountStr;
    public String popularityCountStr;
    public List<NetObjectCategory> indusry;

    public TrustedUser toTrustedUser() {
        TrustedUser trustedUser = new TrustedUser();
        trustedUser.id = id;
        trustedUser.name = username;
        trustedUser.avatar = avatar;
        // The thumbnail prefers avatar1x; when it is null or empty the full avatar is used, so
        // both may end up the same URL.
        trustedUser.avatarThumb = avatar1x;
        if (TextUtils.isEmpty(trustedUser.avatarThumb)) {
            trustedUser.avatarThumb = trustedUser.avatar;
        }
        // A null or empty recommendTime leaves sessionTime unset.
        if (!TextUtils.isEmpty(recommendTime)) {
            try {
                // The text is parsed as a long and passed to TimeUtil.formatDistanceTime; any
                // Throwable from either step keeps the raw text instead. Example: "abc" fails
                // parsing, so sessionTime becomes "abc".
                trustedUser.sessionTime = TimeUtil.formatDistanceTime(Long.parseLong(recommendTime));
            } catch (Throwable ignore) {
                trustedUser.sessionTime = recommendTime; // fallback
            }
        }
        trustedUser.cityName = cityName;
        trustedUser.shareUrl = pageUrl;
        trustedUser.type = memberType;
        trustedUser.signature = signature;

        trustedUser.fansCount = fansCount;
        trustedUser.objectCount = contentCount;
        trustedUser.popularityCount = popularityCount;
        trustedUser.professionId = profession;
        trustedUser.professionName = professionName;

        // The follow state arrives as guanzhuStatus.
        trustedUser.followStatus = guanzhuStatus;

        // The list is sized to the input; null elements are not skipped here, unlike the industry
        // loop below.
        if (memberHonors != null) {
            trustedUser.honors = new ArrayList<>(memberHonors.size());
            for (NetHonor netHonor : memberHonors) {
                trustedUser.honors.add(netHonor.toTrustedHonor());
            }
        }
        if (contentCards != null) {
            trustedUser.previewObjects = new ArrayList<>(contentCards.size());
            for (NetObjectItem netObjectItem : contentCards) {
                trustedUser.previewObjects.add(netObjectItem.toTrustedObjectItem());
            }
        }

        // Unlike the honor and card loops, null categories are skipped, so the trusted list can be
        // shorter than the input.
        if (indusry != null) {
            trustedUser.industries = new ArrayList<>();
            for (NetObjectCategory category : indusry) {
                if (category != null) {
                    trustedUser.industries.add(category.toTrustedObjectCategory());
                }
            }
        }
        // The preformatted industry label is copied as is, alongside the converted category list.
        trustedUser.industriesFormatName = indusryName;

        return trustedUser;
    }
}
