/*
 * Holds the detail fields of a work and derives a cached summary TrustedObjectItem from them.
 * getThumbInfo builds that item once from the current fields and stores it. refreshThumbInfo later
 * copies counts, flags, update time and status onto that same instance, so code already holding it
 * sees the new values without fetching it again.
 */
package com.milera.community.data.api.entity.trusted;

import java.util.List;

public class TrustedWorkDetail
{
    public int id, viewCount, likedCount, commentCount, category;
    public String title;
    public CharSequence content;
    public CharSequence createTime,canSaveDescription,copyright,extraMessageTitle,extraMessageDesc;
    public long createTimeLong;
    public String updateTime;
    public TrustedUser auth;
    public boolean likeTo, markTo, canSave;
    public int statusId = 1;
    public String cover, coverThumb;
    public List<TrustedImage> contentImages;
    public List<TrustedContentItem> contentItems;
    public List<String> tags;
    public CharSequence relatedTitle;
    public List<TrustedRelatedObject> relatedObjects;
    public TrustedTeamInfo teamInfo;
    public CharSequence guessObjectItemsTitle;
    public List<TrustedObjectItem> guessObjectItems;
    public List<CharSequence> createDevices;
    public String shareUrl, shareContent, posterTitle, posterCover, posterFace, posterName, posterCity,
            posterProfession, posterQrcode;
    public int fireSize;

    /**
     * Null until getThumbInfo first runs; from then on the same instance is returned on every
     * call.
     */
    private TrustedObjectItem mThumbInfo;

    public TrustedObjectItem getThumbInfo(){
        TrustedObjectItem out = mThumbInfo;
        if (out != null) return out;
        out = new TrustedObjectItem();
        out.objectId = id;
        out.objectType = 3;
        out.title = title;
        out.fireSize = fireSize;
        out.auth = auth;
        out.cover = cover;
        out.likedCount = likedCount;
        out.viewCount = viewCount;
        out.commentCount = commentCount;
        out.likeTo = likeTo;
        out.updateTime = updateTime;
        out.markTo = markTo;
        out.statusId = statusId;
        mThumbInfo = out;
        return out;
    }

    /**
     * Does nothing before getThumbInfo has been called; id, title, cover, auth and fireSize are
     * not copied again, so later changes to those do not reach the cached item.
     */
    public void refreshThumbInfo(){
        if (mThumbInfo != null){
            mThumbInfo.likedCount = likedCount;
            mThumbInfo.viewCount = viewCount;
            mThumbInfo.commentCount = commentCount;
            mThumbInfo.likeTo = likeTo;
            mThumbInfo.updateTime = updateTime;
            mThumbInfo.markTo = markTo;
            mThumbInfo.statusId = statusId;
        }
    }
}
