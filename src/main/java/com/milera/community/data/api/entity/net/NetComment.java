package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;

/**
 * A comment on a work, article or moment (objectType 3, 8, 20); a reply carries the comment it
 * answers in originalComment.
 */
public class NetComment {
    public int id;
    public int objectId;
    public int objectType;
    public String content;
    public String source;
    public String createTimeStr;
    public int likedCount;
    public boolean likeTo;
    public NetUser creatorObj;
    public NetComment originalComment;

    public TrustedComment toTrustedComment() {
        TrustedComment comment = new TrustedComment();
        comment.id = id;
        comment.content = content;
        comment.source = source;
        comment.createTimeStr = createTimeStr;
        comment.likedCount = likedCount;
        comment.likeTo = likeTo;
        if (creatorObj != null) {
            comment.auth = creatorObj.toTrustedUser();
        }
        TrustedObjectItem objectItem = new TrustedObjectItem();
        objectItem.objectId = objectId;
        objectItem.objectType = objectType;
        objectItem.likedCount = likedCount;
        objectItem.likeTo = likeTo;
        comment.objectItem = objectItem;
        if (originalComment != null) {
            comment.originalComment = originalComment.toTrustedComment();
        }
        return comment;
    }
}
