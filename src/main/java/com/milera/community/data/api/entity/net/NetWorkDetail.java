package com.milera.community.data.api.entity.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.data.api.entity.trusted.TrustedVideo;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetWorkDetail {
    
    /**
     * A video attached to the work; status stays 1 when the response omits it.
     */
    public static class Video {

        public String url;
        public int status = 1;
        public String description;

        /**
         * url must be non-null because it is trimmed. toTrustedWorkDetail only calls this after
         * skipping null, empty and whitespace-only urls, and the item type is fixed at 3.
         */
        public TrustedContentItem toTrustedContentItem() {
            TrustedContentItem contentItem = new TrustedContentItem();
            contentItem.type = 3;
            contentItem.description = description;
            contentItem.itemVideo = new TrustedVideo();
            contentItem.itemVideo.url = url.trim();
            contentItem.itemVideo.status = status;
            return contentItem;
        }
    }

    public static class Tag {

        public String name;
    }
    
    public int statusId;
    public int id;
    public int articleId;
    public String sharewords;
    public String title;
    public String cover;
    public String coverName;
    public String coverPath;
    public String description;
    public int width;
    public int height;
    public String software;
    public int videoCount;
    public int imageCount;
    public long createTime;
    public long updateTime;
    public int creator;
    public int locked;
    public String colorBg;
    public String colorFont;
    public int colorTheme;
    public int recommend;
    public int recommendCount;           // 赞
    public int recommendCountGuess;
    public String recommendCountStr;
    public int copyright;
    public String copyrightStr;
    public int viewed;
    public String viewCountStr;
    public int viewCount;
    public int downCount;
    public int cup;
    public int type;
    public String typeStr;
    public String source;
    public int cate;
    public int subcate;
    public int eventId;
    public int zteamId;
    public int mycate;
    public int commentCount;
    public String commentCountStr;
    public int allowrightclick;
    public String allowrightclickStr;
    public int fileId;
    public int relObjectId;
    public int relObjectType;
    public int favoriteCount;
    public int commentLimit;
    public String swfUrl;
    public String vedioUrl;
    public String pageUrl;
    public long publishTime;
    public String publishTimeDiffStr;
    public String timeTitleStr;
    public String recommendStr;
    public long designTime;
    public NetUser creatorObj;
    public List<NetImage> productImages;
    public List<Video> productVideos;
    public List<NetDevice> productDevices;
    public List<Tag> productTags;
    public NetCategory fieldCateObj;
    public NetCategory subCateObj;
    public NetTeamInfo zteamObj;
    
    /**
     * creatorObj, fieldCateObj and subCateObj are dereferenced outside any catch, so all three
     * must be set.
     */
    public TrustedWorkDetail toTrustedWorkDetail() {
        TrustedWorkDetail detail = new TrustedWorkDetail();
        detail.id = id;
        detail.auth = creatorObj.toTrustedUser();
        detail.shareUrl = pageUrl;
        detail.shareContent = sharewords;
        detail.cover = cover;
        detail.coverThumb = cover;
        detail.title = title;
        detail.fireSize = recommend;
        detail.updateTime = publishTimeDiffStr;
        detail.viewCount = viewCount;
        // Likes add the real and guessed counts: 10 and 3 give 13.
        detail.likedCount = recommendCount + recommendCountGuess;
        detail.commentCount = commentCount;
        detail.content = description;
        detail.contentItems = new ArrayList<>();
    
        // contentItems lists every kept video before every image; contentImages holds only the
        // images, in the same order as in contentItems.
        detail.contentImages = new ArrayList<>();
        if (productVideos != null) {
            for (NetWorkDetail.Video video : productVideos) {
                // Videos with null, empty or whitespace-only urls are skipped, so the trim inside
                // toTrustedContentItem never sees null.
                if (video == null || TextUtils.isEmpty(video.url) || TextUtils.isEmpty(video.url.trim())) {
                    continue;
                }
                TrustedContentItem contentItem = video.toTrustedContentItem();
                detail.contentItems.add(contentItem);
            }
        }
        if (productImages != null) {
            for (NetImage image : productImages) {
                TrustedContentItem contentItem = image.toTrustedContentItem();
                detail.contentItems.add(contentItem);
                detail.contentImages.add(contentItem.itemImage);
            }
        }
        // Only allowrightclick 0 allows saving; any other value forbids it.
        detail.canSave = allowrightclick == 0;
        detail.canSaveDescription = allowrightclickStr;
        detail.extraMessageTitle = "作品信息";
        // typeStr "A" with category names "B" and "C" gives "A - B - C"; a null part appears as
        // the text "null".
        detail.extraMessageDesc = typeStr + " - " + fieldCateObj.name + " - " + subCateObj.name;
        detail.category = cate;
        // createTime and updateTime both get the relative publish string, while the numeric
        // publishTime goes to createTimeLong.
        detail.createTime = publishTimeDiffStr;
        detail.createTimeLong = publishTime;
        if (productDevices != null) {
            detail.createDevices = new ArrayList<>();
            for (NetDevice device : productDevices) {
                // Uses the device's fullName, falling back to name when fullName is null or empty.
                if (!TextUtils.isEmpty(device.fullName)) {
                    detail.createDevices.add(device.fullName);
                } else {
                    detail.createDevices.add(device.name);
                }
            }
        }
        if (productTags != null) {
            detail.tags = new ArrayList<>();
            for (NetWorkDetail.Tag tag : productTags) {
                detail.tags.add(tag.name);
            }
        }
        detail.copyright = "作品版权由 " + creatorObj.username + " 解释";
        if (!TextUtils.isEmpty(copyrightStr)) {
            detail.copyright = detail.copyright + "，" + copyrightStr;
        } else {
            detail.copyright = detail.copyright + "，";
        }
        detail.copyright = detail.copyright + "临摹作品，同人作品原型版权归原作者所有。";
        detail.relatedTitle = "相关作品";
        // The related and guessed lists and the like and mark flags are given empty defaults; this
        // conversion fills none of them.
        detail.relatedObjects = null;
        detail.likeTo = false;
        detail.markTo = false;
        detail.guessObjectItemsTitle = "你可能喜欢";
        detail.guessObjectItems = null;
        if (zteamObj != null) {
            detail.teamInfo = zteamObj.toTrustedTeamInfo();
        }
        detail.statusId = statusId;
        
        // 海报字段
        try {
            // Joined with a slash: coverPath "p" and coverName "c.jpg" give "p/c.jpg".
            detail.posterCover = coverPath + "/" + coverName;
            Uri faceUri = Uri.parse(creatorObj.avatar);
            // Drops the leading slash of the avatar URL's path, so a path /u/a.jpg becomes
            // u/a.jpg. A null or empty path throws and is caught, which leaves the later poster
            // fields unset.
            detail.posterFace = faceUri.getPath().substring(1);
            detail.posterTitle = title;
            detail.posterName = detail.auth.name;
            detail.posterCity = detail.auth.cityName;
            detail.posterProfession = detail.auth.professionName;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        
        return detail;
    }
}
