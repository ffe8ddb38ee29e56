/*
 * Holds one life post as parsed from the API, plus the display state derived from it. After
 * parsing, fix() must run to build the emotion texts, fall back from name to creatorName, build
 * bigImageList from imgeList and set isReommendBoolean from the isRecommend string; it also calls
 * each comment's own fix(). The other methods change the in-memory copy as the user acts: comments
 * are appended a page at a time or inserted at the top, and recommending adds or removes the
 * current user's entry while keeping zanTotal in step.
 */
package com.milera.community.v2.api.entity;

import android.text.TextUtils;

import com.milera.base.util.TextUtil;
import com.milera.community.api.entity.BigImage;
import com.milera.community.api.entity.User;
import com.milera.community.util.EmotionTextViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活 item
 */
public class LifeItem {

    public int momentId;
    public String name;
    public String face;
    public String creatorName;
    public String createTime;
    public String desc;
    /**
     * Built by fix() from desc; once it is non-null, fix() leaves both desc and this field alone.
     */
    public CharSequence descEmotion;
    public int zanTotal;
    /**
     * Server string; fix() treats "1" or "true" in any case as recommended, and startRecommend
     * writes "1" or "0".
     */
    public String isRecommend;
    /**
     * Boolean mirror of isRecommend, kept in step by fix() and startRecommend.
     */
    public boolean isReommendBoolean;
    public int imageTotal;
    public String shareWords;
    public String url;
    public int commentTotal;
    public int creator;
    public List<CommentsEntity> comments;
    public List<ImgeListEntity> imgeList;
    public List<RecommendsEntity> recommends;
    /**
     * Filled by fix() with one entry per imgeList picture; when imgeList is null or empty, fix()
     * leaves it as it was.
     */
    public ArrayList<BigImage> bigImageList;
    public boolean hasMoreCommentPage; //如果不为 true 就需要判断 commentSize=comments.size() ，只有当 commentSize <commentTotal 才代表有更多评论
    public boolean alreadyLoadMoreCommentPageAtOnce; // 为 true 时以 hasMoreCommentPage 判断是否有更多评论

    //分享缩略图
    public String getShareImageUrl() {
        // Thumb of the first image, or null when there are no images.
        return imgeList != null && imgeList.size() > 0 ? imgeList.get(0).thumb : null;
    }

    public boolean hasAnyRecommends() {
        // Also needs zanTotal > 0, so a non-empty list with a zero count reports no recommends.
        return recommends != null && recommends.size() > 0 && zanTotal > 0;
    }

    /**
     * comments must not be null, because both new ArrayList(null) and addAll(null) throw. On the
     * first call the entries are copied into a new list, so this item never shares the caller's
     * list.
     */
    public void appendComments(List<LifeItem.CommentsEntity> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>(comments);
        } else {
            this.comments.addAll(comments);
        }
    }

    /**
     * @param increaseCommentTotal 是否同时增加评论总数
     */
    public void insertComments(CommentsEntity commentsEntity, boolean increaseCommentTotal) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        // Puts the new comment at index 0, so findLastCommentId, which reads the tail, is
        // unchanged.
        this.comments.add(0, commentsEntity);
        if (increaseCommentTotal) {
            this.commentTotal += 1;
        }
    }

    /**
     * me must not be null on either branch. Recommending twice in a row adds two entries and
     * raises zanTotal twice, because nothing checks for an existing entry.
     */
    public void startRecommend(boolean isRecommend, User me) {
        if (isRecommend) { // 准备推荐
            this.isRecommend = "1";
            this.isReommendBoolean = true;
            if (recommends == null) {
                recommends = new ArrayList<>();
            }
            RecommendsEntity entity = new RecommendsEntity();
            entity.mid = me.id;
            entity.face = me.face;
            this.recommends.add(0, entity);
            this.zanTotal += 1;
        } else { // 准备取消推荐
            this.isRecommend = "0";
            this.isReommendBoolean = false;
            if (recommends != null) {
                // 移除该条推荐记录
                for (int i = 0, size = recommends.size(); i < size; i++) {
                    if (recommends.get(i).mid == me.id) {
                        recommends.remove(i);
                        break;
                    }
                }
            }
            // Clamped so the count never drops below zero.
            if (this.zanTotal > 0) {
                this.zanTotal -= 1;
            }
        }
    }

    public int findLastCommentId() {
        // Returns -1 when no comments are loaded.
        return this.comments != null && this.comments.size() > 0 ? this.comments.get(this.comments.size() - 1).commentId : -1;
    }

    public boolean hasAnyComment() {
        // True only when comments are loaded and the total is also positive.
        return this.comments != null && this.comments.size() > 0 && this.commentTotal > 0;
    }

    /**
     * Example: with alreadyLoadMoreCommentPageAtOnce false, commentTotal 12 and 10 comments loaded
     * gives true, and 12 loaded gives false. When the flag is true, the counts are ignored and
     * hasMoreCommentPage decides.
     */
    public boolean hasMoreComment() {
        boolean hasMoreComment = false;
        if (alreadyLoadMoreCommentPageAtOnce) {
            hasMoreComment = hasMoreCommentPage;
        } else {
            if (commentTotal > 0) {
                int alreadyLoadCommentSize = 0;
                if (this.comments != null) {
                    alreadyLoadCommentSize = this.comments.size();
                }
                if (commentTotal > alreadyLoadCommentSize) {
                    hasMoreComment = true;
                }
            }
        }
        return hasMoreComment;
    }

    public static class ImgeListEntity {
        public String thumb;
        public String pic;
        public int width;
        public int height;
    }

    public static class RecommendsEntity {
        public String nowLive;
        public String userName;
        public int mid;
        public String profession;
        public String face;
        public String createTime;
    }

    public static class CommentsEntity {
        public int commentId;
        public String originalCreator;
        public int originalCreatorId;
        public String creatorName;
        public String content;
        public CharSequence contentEmotion;
        public String face;
        public String createTime;
        public String cover;
        public int objectId;
        public int mid;
        public int recommend;//推荐数,作用未知
        public String originalContent;
        public CharSequence originalContentEmotion;

        // 预先生成表情文本，已生成过的不再重复生成
        public void fix() {
            if (contentEmotion == null) {
                content = TextUtil.appendSpaceAtEnd(content);
                contentEmotion = EmotionTextViewUtil.getEmotionSpannable(content);
            }
            if (originalContentEmotion == null) {
                originalContent = TextUtil.appendSpaceAtEnd(originalContent);
                originalContentEmotion = EmotionTextViewUtil.getEmotionSpannable(originalContent);
            }
        }

        /**
         * Copies every field of entity, including the already built spannables, which become
         * shared by reference.
         */
        public void replace(CommentsEntity entity) {
            this.content = entity.content;
            this.contentEmotion = entity.contentEmotion;
            this.originalCreator = entity.originalCreator;
            this.originalCreatorId = entity.originalCreatorId;
            this.face = entity.face;
            this.createTime = entity.createTime;
            this.cover = entity.cover;
            this.creatorName = entity.creatorName;
            this.objectId = entity.objectId;
            this.mid = entity.mid;
            this.recommend = entity.recommend;
            this.commentId = entity.commentId;
            this.originalContent = entity.originalContent;
            this.originalContentEmotion = entity.originalContentEmotion;
        }
    }

    // 预先生成表情文本、大图列表和推荐状态
    public void fix() {
        if (descEmotion == null) {
            desc = TextUtil.appendSpaceAtEnd(desc);
            descEmotion = EmotionTextViewUtil.getEmotionSpannable(desc);
        }
        //name 为空时使用 creatorName
        if (TextUtils.isEmpty(name)) {
            name = creatorName;
        }
        //由图片集合生成大图列表
        int size = imgeList == null ? 0 : imgeList.size();
        if (size > 0) {
            bigImageList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                BigImage bigImage = new BigImage();
                bigImage.index = i;
                bigImage.forAvatar = false;
                bigImage.url = imgeList.get(i).pic;
                bigImageList.add(bigImage);
            }
        }
        // "TRUE" or "1" give true; "0", any other string or null give false.
        this.isReommendBoolean = "true".equalsIgnoreCase(this.isRecommend)
                || "1".equals(this.isRecommend);
        if (comments != null) {
            for (CommentsEntity entity : comments) {
                if (entity != null) {
                    entity.fix();
                }
            }
        }
    }

}
