/*
 * Holds one object in a list response and converts it into a TrustedObjectItem. The author comes
 * from the embedded creator card. When the first ActionInfo exists and has a creator card, it
 * supplies the action information. Display strings such as the relative publish time, type names
 * and category name are copied alongside the numeric counts.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedActionInfo;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;

import java.util.List;

@Keep
public class NetObjectItem {
    public List<ActionInfo> actionInfos;

    public int status;
    public int recommend;
    public String createTime;
    public int commentCount;
    public int eventId;
    public int cate;
    public String title;
    public int id;
    public String publishTimeDiffStr;
    public int type;
    public String publishTime;
    public String cover;
    public String cateStr;
    public int contentCount;
    public String contentCountStr;
    public int creator;
    public int recommendCount;
    public NetUser creatorObj;
    public int favoriteStatus;
    public int favoriteCount;
    public int viewCount;
    public String recommendTime;
    public String timeTitleStr;
    public int objectType;
    public int subCate;
    public String favoriteCountStr;
    public String viewCountStr;
    public String commentCountStr;
    public String recommendCountStr;
    public String objectTypeStr;
    public String typeStr;
    public String subCateStr;
    public String _day;
    public String cover1x;
    public String cover2x;
    public String pageUrl;
    public String trackCode;

    public TrustedObjectItem toTrustedObjectItem() {
        TrustedObjectItem item = new TrustedObjectItem();
        // creatorObj must be non-null, because its own conversion supplies the author.
        item.auth = creatorObj.toTrustedUser();

        item.updateTime = publishTimeDiffStr;
        item.objectId = id;
        item.objectType = objectType;
        item.objectTypeName = objectTypeStr;

        item.cover = cover;
        // The full cover and the thumbnail come from different fields, cover and cover2x. cover1x
        // is not copied.
        item.coverThumb = cover2x;

        item.viewCount = viewCount;
        item.likedCount = recommendCount;
        item.commentCount = commentCount;

        item.title = title;
        item.fireSize = recommend;
        // statusId is filled from the status field.
        item.statusId = status;
        // likeTo is set to false for every item converted here, whatever the response held.
        item.likeTo = false;
        item.markTo = favoriteStatus != 0;

        item.type = type;
        item.typeName = typeStr;

        item.trackCode = trackCode;


        // A null cateStr or subCateStr appears in this label as the text "null".
        item.extraMsg = cateStr + " - " + subCateStr;
        item.cateStr = cateStr;

        item.pageUrl = pageUrl;

        item._day = _day;
        // Only the first action is used, and only when it has a creator card, because
        // toTrustedActionInfo dereferences that card. In every other case actionInfo stays unset.
        if (actionInfos != null && !actionInfos.isEmpty()) {
            ActionInfo info = actionInfos.get(0);
            if (info != null && info.actionCreatorTinyCard != null) {
                item.actionInfo = info.toTrustedActionInfo();
            }
        }
        return item;
    }

    @Keep
    public static class ActionInfo {
        public String actionTimeStr;
        public NetUser actionCreatorTinyCard;

        public TrustedActionInfo toTrustedActionInfo() {
            TrustedActionInfo info = new TrustedActionInfo();
            info.actionTime = actionTimeStr;
            info.actionUser = actionCreatorTinyCard.toTrustedUser();
            return info;
        }
    }
}
