/*
 * Holds an article's full detail and builds a smaller list-item view of it. The view is created on
 * the first getThumbInfo() call and cached. refreshThumbInfo() later copies the changing counters
 * and flags onto that cached item.
 */
package com.milera.community.data.api.entity.trusted;

import java.util.List;

public class TrustedArticleDetail {

    public int id;
    public int category;
    public String title;
    public CharSequence content;
    public List<String> tags;
    public CharSequence createTime;
    public long createTimeLong;//作品创建时间
    public String updateTime;//作品的展示时间
    public TrustedUser auth;
    public String cover;
    public String coverThumb;
    public String shareUrl;
    public String shareContent;
    public String sourceUrl;
    public boolean likeTo;
    public boolean markTo;
    public int viewCount;
    public int likedCount;
    public int commentCount;
    public int fireSize;

    public int statusId = 1;//作者当前状态

    public TrustedTeamInfo teamInfo;
    public CharSequence copyright;

    public CharSequence extraMessageTitle;
    public CharSequence extraMessageDesc;

    public CharSequence relatedTitle;
    public List<TrustedRelatedObject> relatedObjects;

    public CharSequence guessObjectItemsTitle;
    public List<TrustedObjectItem> guessObjectItems;

    public String posterTitle;
    public String posterCity;
    public String posterProfession;
    public String posterName;
    public String posterFace;
    public String posterCover;
    public String posterQrcode;

    public boolean canSave;
    public CharSequence canSaveDescription;

    public List<TrustedContentItem> contentItems;//内容详情
    public List<TrustedImage> contentImages;//内容中的全部图片

    private TrustedObjectItem mThumbInfo;

    /**
     * The first call builds and caches the item, and later calls return that same object.
     * objectType is fixed at 3, and auth is shared by reference rather than copied.
     */
    public TrustedObjectItem getThumbInfo() {
        {
            TrustedObjectItem thumbInfo = mThumbInfo;
            if (thumbInfo != null) {
                return thumbInfo;
            }
        }

        TrustedObjectItem thumbInfo = new TrustedObjectItem();
        thumbInfo.objectId = id;
        thumbInfo.objectType = 3;
        thumbInfo.title = title;
        thumbInfo.fireSize = fireSize;
        thumbInfo.auth = auth;
        thumbInfo.cover = cover;
        thumbInfo.likedCount = likedCount;
        thumbInfo.viewCount = viewCount;
        thumbInfo.commentCount = commentCount;
        thumbInfo.likeTo = likeTo;
        thumbInfo.updateTime = updateTime;
        thumbInfo.markTo = markTo;
        thumbInfo.statusId = statusId;

        mThumbInfo = thumbInfo;
        return thumbInfo;
    }

    /**
     * Does nothing until getThumbInfo() has run once. It copies only the counts, like/mark flags,
     * update time and status. Changes to title, cover, auth or fireSize do not reach the cached
     * item.
     */
    public void refreshThumbInfo() {
        TrustedObjectItem thumbInfo = mThumbInfo;
        if (thumbInfo != null) {
            thumbInfo.likedCount = likedCount;
            thumbInfo.viewCount = viewCount;
            thumbInfo.commentCount = commentCount;
            thumbInfo.likeTo = likeTo;
            thumbInfo.updateTime = updateTime;
            thumbInfo.markTo = markTo;
            thumbInfo.statusId = statusId;
        }
    }

}
