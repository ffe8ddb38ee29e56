/*
 * Data for one life post with its author, images, likes and a loaded slice of comments. The
 * helpers keep the comment list and commentCount in step and pick an image for sharing.
 */
package com.milera.community.data.api.entity.trusted;

import java.util.List;

public class TrustedLife {

    public int id;
    public String time;
    public String content;
    public String url;
    public String shareWords;
    public TrustedUser auth;
    public boolean hasMoreComments;
    public List<TrustedCommentLife> comments;

    public List<TrustedUser> likedUsers;
    public int commentCount;
    public int likedCount;
    public boolean likeTo;
    public List<TrustedImage> images;
    public boolean _expand;

    /**
     * Removes by equals, which TrustedCommentLife does not override, so only the same instance
     * matches. commentCount drops by one whenever the list exists, independent of whether remove
     * found the comment.
     */
    public void removeComment(TrustedCommentLife life) {
        if (comments != null) {
            comments.remove(life);
            commentCount -= 1;
        }
    }

    /**
     * Uses the first image's thumbUrl; returns null when images is null or empty.
     */
    public String getShareImageUrl() {
        if (images != null && images.size() > 0) {
            return images.get(0).thumbUrl;
        }
        return null;
    }
}
