/*
 * Plain data for one comment, message, like or reply notification, with the object it concerns and
 * the users involved. getStatusCover picks the image to show for it.
 */
package com.milera.community.data.api.entity.trusted;

import com.milera.community.R;

/**
 * 评论、赞、留言、回复
 */
public class TrustedCommentMessage {

    public int id;
    public int type;//0评论  1留言 2赞 3回复
    public int objectType;
    public int objectId;
    public int replyCreator;//回复的 用户ID
    public String title;
    public String source;
    public String content;
    public String contentReply;
    public int status;
    public int contentStatus;//作品或文章的状态  0正常 1已删除
    public int contentReplyStatus;//回复 状态  0正常 1已删除
    public int memberId;
    public int sessionId;//留言会话 ID (回复留言时使用)
    public int memberFrom;
    public int memberTo;
    public int statusFrom;
    public int statusTo;
    public int zteamMemberId;
    public long createTime;
    public String showTime;
    public TrustedObjectItem objectItem;
    public TrustedUser user;
    public TrustedUser replyUser;
    public boolean _commentExpand;
    public boolean _originalCommentExpand;

    /**
     * When status is 1, this returns a local drawable reference built from the resource id instead
     * of a cover. Otherwise it returns the object item's coverThumb, or null when there is no
     * object item.
     */
    public String getStatusCover() {
        if (status == 1) {
            return "res://zcool/" + R.drawable.shape_top_circle_radius_16;
        } else if (objectItem == null) {
            return null;
        }
        return objectItem.coverThumb;
    }
}
