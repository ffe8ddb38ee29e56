package com.milera.community.api.entity;

import com.milera.base.lang.Objects;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetail {

    /**
     * Returns null for a null payload instead of throwing, so callers must null-check the result.
     */
    public static ArticleDetail from(ArticleDetailOriginal original) {
        return original == null ? null : new ArticleDetail(original);
    }

    private ArticleDetail(ArticleDetailOriginal original) {
        // Only "1" or any casing of "true" gives true; null, "0", "" or any other text gives
        // false. The same rule is used for follow and allowRightClick.
        isRecommend = "1".equals(original.isRecommend) || "true".equalsIgnoreCase(original.isRecommend);
        {
            StringBuilder sb = new StringBuilder(500);
            sb.append("本文章由示例社区：");
            if (original.creatorName != null) {
                sb.append(original.creatorName);
            }
            sb.append(" 版权所有");
            if (original.copyright != null) {
                sb.append("，").append(original.copyright);
            }
            copyright = sb.toString();
        }
        sharewords = original.sharewords;

        creatorId = original.creatorId;
        recommend = original.recommend;
        creatorName = original.creatorName;

        // Each inner list is one rendered block. Null paragraphs and null items are skipped. Text
        // and strong items accumulate in the current block, while every image or video is cut into
        // a block of its own. Example: [text A, img X, strong B] becomes [[A], [X], [B]].
        memo = new ArrayList<>();
        if (original.memo != null) {
            // Image counter shared across all paragraphs, so image numbers run through the whole
            // article from 0.
            int index = 0;
            for (List<ArticleDetailOriginal.ContentItem> originalP : original.memo) {
                List<ContentItem> p = new ArrayList<>();
                if (originalP != null) {
                    for (ArticleDetailOriginal.ContentItem originalPItem : originalP) {
                        if (originalPItem != null) {
                            if ("img".equalsIgnoreCase(originalPItem.type)) {
                                // Flushes text gathered before the image so the reading order is
                                // kept and the image sits alone in its block.
                                if (p.size() != 0) {
                                    memo.add(p);
                                    p = new ArrayList<>();
                                }
                                ContentItem contentItem = new ContentItem();
                                contentItem.type = ContentItem.TYPE_IMAGE;
                                contentItem.content = originalPItem.content;
                                // Only images get a sequence number. Video items keep index 0.
                                contentItem.index = index++;
                                p.add(contentItem);
                                memo.add(p);

                                p = new ArrayList<>();
                                continue;
                            }
                            if ("video".equalsIgnoreCase(originalPItem.type)) {
                                if (p.size() != 0) {
                                    memo.add(p);
                                    p = new ArrayList<>();
                                }
                                ContentItem contentItem = new ContentItem();
                                contentItem.type = ContentItem.TYPE_VIDEO;
                                contentItem.content = originalPItem.content;
                                p.add(contentItem);
                                memo.add(p);

                                p = new ArrayList<>();
                                continue;
                            }
                            // Any casing of "strong" becomes bold text. Every other or null type
                            // falls through to plain text below.
                            if ("strong".equalsIgnoreCase(originalPItem.type)) {
                                ContentItem contentItem = new ContentItem();
                                contentItem.type = ContentItem.TYPE_TEXT_STRONG;
                                contentItem.content = originalPItem.content;
                                p.add(contentItem);
                                continue;
                            }
                            ContentItem contentItem = new ContentItem();
                            contentItem.type = ContentItem.TYPE_TEXT;
                            contentItem.content = originalPItem.content;
                            p.add(contentItem);
                        }
                    }
                }
                // Drops a paragraph that ended empty, for example one whose last item was an image
                // and that was already flushed.
                if (p.size() > 0) {
                    memo.add(p);
                }
            }
        }
        title = original.title;
        // Fixed value set for every article built here; the payload's own type field is not
        // copied.
        type = 8;
        cover = original.cover;
        uid = original.uid;
        myCate = original.myCate;

        viewCount = original.viewCount;
        profession = original.profession;
        cate = original.cate;

        // Null comments are skipped. Each kept one is wrapped in the private Comment subclass,
        // whose constructor also builds the emotion text.
        comments = new ArrayList<>();
        if (original.comments != null) {
            for (ArticleDetailOriginal.Comment originalComment : original.comments) {
                if (originalComment != null) {
                    Comment comment = new Comment(originalComment);
                    comments.add(comment);
                }
            }
        }
        nowLive = original.nowLive;
        follow = "1".equals(original.follow) || "true".equalsIgnoreCase(original.follow);
        url = original.url;
        commentCount = original.commentCount;
        face = original.face;
        recommendCount = original.recommendCount;
        createTime = original.createTime;
        // The payload may carry the id under either spelling, and the larger one is kept. Example:
        // articleId 0 and artilceId 123 give 123.
        articleId = Math.max(original.artilceId, original.articleId);
        subCate = original.subCate;

        // Both lists always end up the same length as the payload list and share index values, so
        // position i in one matches position i in the other. A null payload entry still adds an
        // Image and a BigImage with that index but null URLs.
        imgArray = new ArrayList<>();
        bigImageArray = new ArrayList<>();
        if (original.imgArray != null) {
            int index = 0;
            for (ArticleDetailOriginal.Image originalImage : original.imgArray) {
                Image image = new Image();
                BigImage bigImage = new BigImage();
                image.index = index;
                bigImage.index = index;
                index++;
                if (originalImage != null) {
                    image.img = originalImage.img;
                    image.bigImg = originalImage.bigImg;
                    image.middleImg = originalImage.middleImg;
                    image.smallImg = originalImage.smallImg;
                    // Picks the first of img, bigImg or middleImg that Objects.isEmpty rejects;
                    // otherwise smallImg is used as is, even if empty.
                    if (!Objects.isEmpty(image.img)) {
                        bigImage.url = image.img;
                    } else if (!Objects.isEmpty(image.bigImg)) {
                        bigImage.url = image.bigImg;
                    } else if (!Objects.isEmpty(image.middleImg)) {
                        bigImage.url = image.middleImg;
                    } else {
                        bigImage.url = image.smallImg;
                    }
                }
                imgArray.add(image);
                bigImageArray.add(bigImage);
            }
        }
        allowRightClick = "1".equals(original.allowrightclick) || "true".equalsIgnoreCase(original.allowrightclick);
        recommends = new ArrayList<>();
        if (original.recommends != null) {
            for (ArticleDetailOriginal.Recommend originalRecommend : original.recommends) {
                if (originalRecommend != null) {
                    Recommend recommend = new Recommend(originalRecommend);
                    recommends.add(recommend);
                }
            }
        }
    }

    public int uid;
    public int articleId;
    public String profession;
    public String face;
    public int type;
    public String title;
    public String cover;
    public boolean allowRightClick;
    public int viewCount;
    public boolean isRecommend;
    public List<Image> imgArray;
    public ArrayList<BigImage> bigImageArray;
    public int commentCount;
    public String sharewords;
    public String url;
    public String cate;
    public String subCate;
    public String nowLive;
    public int creatorId;
    public List<FeedComment> comments;

    public String copyright;
    public String createTime;

    /**
     * Starts at -1 and is not set anywhere in this class.
     */
    public int _commentTitleAreaIndex = -1;

    public int recommendCount;
    public int recommend;
    public String myCate;
    public boolean follow;

    public String creatorName;

    public List<List<ContentItem>> memo;
    public List<Recommend> recommends;

    public static class Recommend {
        public int mid;
        public String userName;
        public String face;
        public String nowLive;
        public String profession;
        public String createTime;

        /**
         * Copies every field of the payload recommender one to one.
         */
        private Recommend(ArticleDetailOriginal.Recommend original) {
            profession = original.profession;
            face = original.face;
            createTime = original.createTime;
            mid = original.mid;
            nowLive = original.nowLive;
            userName = original.userName;
        }
    }

    public static class Image {
        public int index;
        public String bigImg;
        public String middleImg;
        public String img;
        public String smallImg;
    }

    /**
     * Private adapter that fills FeedComment from the payload comment.
     */
    private static class Comment extends FeedComment {

        private Comment(ArticleDetailOriginal.Comment original) {
            cover = original.cover;
            face = original.face;
            originalCreator = original.originalCreator;
            createTime = original.createTime;
            creatorName = original.creatorName;
            commentId = original.commentId;
            mid = original.mid;
            recommend = original.recommend;
            originalContent = original.originalContent;
            content = original.content;
            // Must run after the fields are copied, since fix() reads originalContent and content.
            fix();
        }

    }

    public static class ContentItem {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_TEXT_STRONG = 1;
        /**
         * Type codes set in the constructor: image and video items each sit alone in their block.
         */
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_VIDEO = 3;
        public int type;

        public String content;

        /**
         * 图片在正文中的序号
         */
        public int index;
    }
}
