/*
 * Holds one life post with its author fields, images, the comments delivered with it and the
 * liking users, and converts it into a TrustedLife. toTrustedLife builds the author from creator,
 * name and the avatar fields. It then hands each list element to the nested bean's own conversion:
 * ImgeListBean for images, CommentsBean for comments and RecommendsBean for liked users. Each list
 * in the result is created only when the matching list here is non-null, so an absent list leaves
 * the trusted list unset, not empty.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedCommentLife;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.data.api.entity.trusted.TrustedUser;

import java.util.ArrayList;
import java.util.List;

public class NetLifeItem {

    public int momentId;

    public int creator;

    public String name;

    public String face;

    public String face1x;

    public String face2x;

    public int memberType;

    public String createTime;

    public String desc;

    public String shareWords;

    public int commentTotal;

    public int imageTotal;

    public String url;

    public int zanTotal;

    // 大于 0 表示已推荐
    public int isRecommend;

    public List<ImgeListBean> imgeList;

    public List<CommentsBean> comments;

    public List<RecommendsBean> recommends;

    public TrustedLife toTrustedLife() {
        TrustedLife life = new TrustedLife();
        life.id = momentId;
        life.time = createTime;
        // The author comes from flat fields: creator is the id, face the avatar and face2x the
        // thumbnail. face1x and memberType are not carried for the post author.
        life.auth = new TrustedUser();
        life.auth.id = creator;
        life.auth.avatar = face;
        life.auth.avatarThumb = face2x;
        life.auth.name = name;
        if (imgeList != null) {
            life.images = new ArrayList<TrustedImage>();
            for (ImgeListBean item : imgeList) {
                life.images.add(item.toTrustedImage());
            }
        }
        life.content = desc;
        // Any isRecommend above zero counts as liked: 1 or 5 set likeTo, while 0 or a negative
        // value clear it.
        life.likeTo = isRecommend > 0;
        life.likedCount = zanTotal;
        life.shareWords = shareWords;
        life.url = url;
        // currCommentCount counts only the comments delivered with this post, which may be fewer
        // than commentTotal.
        int currCommentCount = 0;
        if (comments != null) {
            currCommentCount = comments.size();
            life.comments = new ArrayList<TrustedCommentLife>();
            for (CommentsBean item : comments) {
                life.comments.add(item.toTrustedComment());
            }
        }
        life.commentCount = commentTotal;
        // Delivered comments are compared with the total. 3 delivered of a commentTotal of 10
        // gives true, and 10 of 10 gives false. A null comments list with any commentTotal above 0
        // also gives true, because the count stays 0.
        life.hasMoreComments = currCommentCount < life.commentCount;
        if (recommends != null) {
            life.likedUsers = new ArrayList<TrustedUser>();
            for (RecommendsBean item : recommends) {
                life.likedUsers.add(item.toTrustedUser());
            }
        }
        return life;
    }

    public static class ImgeListBean {
        public String pic;

        public String square;

        public String thumb;

        public int width;

        public int height;

        /**
         * pic becomes the full url and thumb the thumbnail; square is not carried.
         */
        public TrustedImage toTrustedImage() {
            TrustedImage image = new TrustedImage();
            image.url = pic;
            image.thumbUrl = thumb;
            image.width = width;
            image.height = height;
            return image;
        }
    }

    public static class CommentsBean {
        public int commentId;

        public int objectId;

        public int creatorId;

        public String creatorName;

        public String face;

        public String face1x;

        public String face2x;

        public String cover;

        public String content;

        public int originalCreatorId;

        public String originalCreator;
        public String originalContent;

        public int recommend;

        public String createTime;

        public int mid;

        public int memberType;

        /**
         * The author takes memberType as its type and face2x as its thumbnail, matching
         * RecommendsBean.toTrustedUser.
         */
        public TrustedCommentLife toTrustedComment() {
            TrustedCommentLife comment = new TrustedCommentLife();
            comment.id = commentId;
            comment.lifeId = objectId;
            comment.auth = new TrustedUser();
            comment.auth.id = creatorId;
            comment.auth.name = creatorName;
            comment.auth.avatar = face;
            comment.auth.avatarThumb = face2x;
            comment.auth.type = memberType;
            comment.content = content;
            // A quoted comment is built only when originalCreatorId is above zero. It holds just
            // originalContent and an author with id and name. For an id of 0, originalComment
            // stays unset.
            if (originalCreatorId > 0) {
                comment.originalComment = new TrustedCommentLife();
                comment.originalComment.content = originalContent;
                comment.originalComment.auth = new TrustedUser();
                comment.originalComment.auth.id = originalCreatorId;
                comment.originalComment.auth.name = originalCreator;
            }
            return comment;
        }
    }

    public static class RecommendsBean {
        public int mid;

        public String userName;

        public String face;

        public String face1x;

        public String face2x;

        public String profession;

        public String createTime;

        public int memberType;

        /**
         * mid becomes the user id and face2x the avatar thumbnail; profession and createTime are
         * not carried.
         */
        public TrustedUser toTrustedUser() {
            TrustedUser user = new TrustedUser();
            user.id = mid;
            user.type = memberType;
            user.name = userName;
            user.avatar = face;
            user.avatarThumb = face2x;
            return user;
        }
    }
}
