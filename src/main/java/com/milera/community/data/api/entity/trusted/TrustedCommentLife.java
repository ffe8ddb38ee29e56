/*
 * Plain data for a comment on a life post, with author and like state; originalComment nests the
 * comment being answered as another instance.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedCommentLife {
    public int id;
    public int lifeId;
    public String content;
    public TrustedUser auth;
    public TrustedCommentLife originalComment;//原评论内容
    public String createTimeStr;
    public int likedCount;
    public boolean likeTo;
}
