package com.milera.community.data.api.entity.net;

import android.text.TextUtils;

import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.data.api.entity.trusted.TrustedText;

import java.util.ArrayList;
import java.util.List;

/**
 * An article as article/{id}.html sends it: its text paragraphs (one per line of content) and
 * its pictures, in the same shape as NetWorkDetail.
 */
public class NetArticleDetail {
    public int id;
    public int statusId = 1;
    public int cate;
    public String title;
    public String content;
    public String sharewords;
    public String cover;
    public String pageUrl;
    public String sourceUrl;
    public int recommend;
    public int recommendCount;
    public int viewCount;
    public int commentCount;
    public long publishTime;
    public String publishTimeDiffStr;
    public int allowrightclick;
    public String allowrightclickStr;
    public String copyrightStr;
    public NetUser creatorObj;
    public List<NetImage> articleImages;
    public List<NetWorkDetail.Tag> articleTags;
    public NetTeamInfo zteamObj;

    /**
     * creatorObj must be non-null. Each non-empty line of content becomes a text item, followed by
     * the pictures in their order.
     */
    public TrustedArticleDetail toTrustedArticleDetail() {
        TrustedArticleDetail detail = new TrustedArticleDetail();
        detail.id = id;
        detail.category = cate;
        detail.title = title;
        detail.content = content;
        detail.auth = creatorObj.toTrustedUser();
        detail.cover = cover;
        detail.coverThumb = cover;
        detail.shareUrl = pageUrl;
        detail.shareContent = sharewords;
        detail.sourceUrl = sourceUrl;
        detail.fireSize = recommend;
        detail.viewCount = viewCount;
        detail.likedCount = recommendCount;
        detail.commentCount = commentCount;
        detail.createTime = publishTimeDiffStr;
        detail.createTimeLong = publishTime;
        detail.updateTime = publishTimeDiffStr;
        detail.statusId = statusId;
        detail.contentItems = new ArrayList<>();
        detail.contentImages = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            for (String line : content.split("\n")) {
                if (TextUtils.isEmpty(line.trim())) {
                    continue;
                }
                TrustedContentItem item = new TrustedContentItem();
                item.type = TrustedContentItem.TYPE_TEXT;
                item.itemText = new TrustedText();
                item.itemText.text = line;
                detail.contentItems.add(item);
            }
        }
        if (articleImages != null) {
            for (NetImage image : articleImages) {
                TrustedContentItem item = image.toTrustedContentItem();
                detail.contentItems.add(item);
                detail.contentImages.add(item.itemImage);
            }
        }
        if (articleTags != null) {
            detail.tags = new ArrayList<>();
            for (NetWorkDetail.Tag tag : articleTags) {
                detail.tags.add(tag.name);
            }
        }
        detail.canSave = allowrightclick == 0;
        detail.canSaveDescription = allowrightclickStr;
        detail.copyright = "文章版权由 " + creatorObj.username + " 解释" + (TextUtils.isEmpty(copyrightStr) ? "" : "，" + copyrightStr);
        detail.extraMessageTitle = "文章信息";
        detail.relatedTitle = "相关文章";
        detail.guessObjectItemsTitle = "你可能喜欢";
        if (zteamObj != null) {
            detail.teamInfo = zteamObj.toTrustedTeamInfo();
        }
        detail.posterTitle = title;
        detail.posterCover = cover;
        detail.posterName = detail.auth.name;
        detail.posterCity = detail.auth.cityName;
        detail.posterProfession = detail.auth.professionName;
        return detail;
    }
}
