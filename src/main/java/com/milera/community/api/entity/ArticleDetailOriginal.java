/*
 * Raw article detail shaped like the server payload, which ArticleDetail.from converts for
 * display. Flags such as isRecommend, follow and allowrightclick are kept as strings and only
 * turned into booleans by ArticleDetail. The id may come in either articleId or artilceId. memo is
 * a list of paragraphs, each a list of typed text, image or video items.
 */
package com.milera.community.api.entity;

import java.util.List;

public class ArticleDetailOriginal {

    public int uid;
    public int articleId;
    /**
     * Second spelling of the article id; ArticleDetail keeps the larger of the two.
     */
    public int artilceId;
    public String profession;
    public String face;
    public int type;
    public String title;
    public String cover;
    public String allowrightclick;

    public int viewCount;
    public String isRecommend;
    public List<Image> imgArray;
    public int commentCount;
    public String sharewords;
    public String url;
    public String cate;
    public String subCate;
    public String nowLive;
    public int creatorId;
    public List<Comment> comments;

    public String copyright;
    public String createTime;

    public int recommendCount;
    public int recommend;
    public String myCate;
    public String follow;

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
    }

    public static class Image {
        public String bigImg;
        public String middleImg;
        public String img;
        public String smallImg;
    }

    public static class Comment {
        public int commentId;
        public int mid;
        public String creatorName;
        /**
         * 时间戳
         */
        public String createTime;
        public String content;
        public int recommend;
        public String face;
        public String originalContent;
        public String originalCreator;
        public String cover;
    }

    public static class ContentItem {
        /**
         * Compared case-insensitively by ArticleDetail against "img", "video" and "strong";
         * anything else is plain text.
         */
        public String type;

        public String content;
    }
}
