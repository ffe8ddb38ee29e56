/*
 * A comment tied to an object, with an optional quoted comment. It converts itself, and any chain
 * of original comments, into TrustedCommentLife.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedComment {

    public int id;
    public TrustedObjectItem objectItem;
    public TrustedComment originalComment;
    public String source;
    public TrustedUser auth;
    public String content;
    public String createTimeStr;
    public int likedCount;
    public boolean likeTo;

    /**
     * objectItem must be non-null. lifeId, likeTo and likedCount are taken from objectItem. The
     * method calls itself on originalComment, so the whole quoted chain is converted; source is
     * not carried over.
     */
    public TrustedCommentLife toTrustedCommentLife() {
        TrustedCommentLife commentLife = new TrustedCommentLife();
        commentLife.id = id;
        commentLife.lifeId = objectItem.objectId;
        commentLife.likeTo = objectItem.likeTo;
        commentLife.likedCount = objectItem.likedCount;
        commentLife.createTimeStr = createTimeStr;
        commentLife.content = content;
        commentLife.auth = auth;
        if(originalComment != null) {
            commentLife.originalComment = originalComment.toTrustedCommentLife();
        }
        return commentLife;
    }

}
