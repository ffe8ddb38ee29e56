/*
 * Holds one entry of the current user's own objects and converts it into a TrustedObjectItem. The
 * author is built from the creator id alone, and the shown time is the server's preformatted
 * relative string. The category label is assembled from the two optional category objects, each of
 * which may be absent.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedUser;

public class NetMyObjectItemWrapper {

    public int relObjectType;
    public int id;
    public int cate;
    public int subcate;
    public int eventId;
    public int statusId;
    public String title;
    public String cover;
    public int recommend;
    public int viewed;
    public int creator;
    public int locked;
    public long updateTime;
    public long publishTime;
    public int width;
    public int height;
    public int imageCount;
    public int videoCount;
    public int copyright;
    public int allowrightclick;
    public int recommendCount;
    public int recommendCountGuess;
    public int favoriteCount;
    public int downCount;
    public int commentCount;
    public int favoriteStatus;
    public int mycate;
    public String pageUrl;
    public String timeTitleStr;
    public String publishTimeDiffStr;
    public String recommendCountStr;
    public String viewCountStr;
    public String commentCountStr;
    public FieldCateObjBean fieldCateObj;
    public SubCateObjBean subCateObj;


    public String vedioUrl;
    public String swfUrl;
    public String source;
    public String software;
    public int zteamId;
    public int cup;
    public String colorFont;
    public int colorTheme;
    public String colorBg;
    public int type;
    public long designTime;
    public int commentLimit;
    public long createTime;
    public String coverPath;
    public int fileId;
    public int viewCount;
    public int relObjectId;
    public String coverName;
    public int articleId;




    public TrustedObjectItem toTrustedObjectItem() {
        TrustedObjectItem item = new TrustedObjectItem();
        // Only the creator id is available here, so the author gets no name or avatar.
        item.auth = new TrustedUser();
        item.auth.id = creator;
        item.objectId = id;
        item.coverThumb = item.cover = cover;

        item.title = title;
        item.fireSize = recommend;
        // updateTime takes the display string publishTimeDiffStr, not the numeric updateTime or
        // publishTime timestamps.
        item.updateTime = publishTimeDiffStr;
        item.markTo = favoriteStatus != 0;
        item.viewCount = viewCount;
        item.likedCount = recommendCount;
        item.commentCount = commentCount;
        item.statusId = statusId;

        // The subcategory is appended only when a field category exists. With no field category,
        // extraMsg is left unset even if a subcategory is present. With both present it reads,
        // e.g., "Illustration - Poster".
        if(fieldCateObj != null) {
            item.extraMsg = fieldCateObj.name;
            if(subCateObj != null) {
                item.extraMsg += " - " + subCateObj.name;
            }
        }

        return item;
    }

    public static class FieldCateObjBean {

        public int id;
        public String name;
        public String nameEn;
    }

    public static class SubCateObjBean {

        public int id;
        public String name;
        public String nameEn;
    }
}
