/*
 * Mirrors the raw article-detail payload before NetArticleDetail turns it into client form. Flags
 * such as isRecommend, follow and allowrightclick arrive as strings, memo items carry a string
 * type, and the id may come in either artilceId or articleId.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NetArticleDetailOriginal {
    /**
     * Read together with articleId; NetArticleDetail keeps the larger of the two.
     */
    public int artilceId;
    /** 是否推荐 */
    public String isRecommend;
    public String copyright;
    public String sharewords;
    public int creatorId;
    public int recommend;
    public String creatorName;
    public List<List<ContentItem>> memo;
    /** 标题 */
    public String title;
    public int type;
    public String cover;
    public int uid;
    public String myCate;
    /** 作品浏览数 */
    public int viewCount;
    public String profession;
    public String cate;
    public List<NetComment> comments;
    public String nowLive;
    public String follow;
    public String url;
    public int commentCount;
    public String face;
    /** 推荐数 */
    public int recommendCount;
    public String createTime;
    public int articleId;
    public String subCate;

    public List<Image> imgArray;
    public List<Recommend> recommends;
    public String allowrightclick;


    /** 文章image对象 */
    @Keep
    public static class Image {
        public String img;
        public String bigImg;
        public String middleImg;
        public String smallImg;
    }

    @Keep
    public static class ContentItem {
        /**
         * Compared case-insensitively against img, video and strong, and any other value is
         * treated as plain text.
         */
        public String type;
        public String content;
    }

    @Keep
    public static class Recommend {
        public String profession;
        public String face;
        public String createTime;
        public int    mid;
        public String nowLive;
        public String userName;
    }
}
