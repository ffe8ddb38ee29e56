/*
 * Mirrors the raw work-detail payload as WorkDetail.from receives it. The isRecommend, follow and
 * allowrightclick flags stay strings here and are turned into booleans by WorkDetail. The payload
 * carries two video fields.
 */
package com.milera.community.api.entity;

import java.util.List;

public class WorkDetailOriginal {
    public String isRecommend;
    public String copyright;
    public int creatorId;
    public int recommend;
    public String creatorName;
    public String title;
    public String content;
    public String cover;
    public int uid;
    public String myCate;
    /**
     * WorkDetail prefers this field and falls back to video only when this one is empty.
     */
    public String vedio;
    public String video;
    public String sharewords;
    public int viewCount;
    public String profession;
    public String cate;
    /**
     * This list and the other lists below may be null or hold null elements, and WorkDetail
     * handles both cases.
     */
    public List<Comment> comments;
    public String nowLive;
    public String follow;
    public String url;
    public int commentCount;
    public String face;
    public int recommendCount;
    public String createTime;
    public int productId;
    public String subCate;
    /**
     * Positions in this list become the indexes of the converted images, including positions that
     * hold null.
     */
    public List<Image> imageList;
    public String allowrightclick;
    public List<Recommend> recommends;

    public static class Comment {
        public String cover;
        public String face;
        public String originalCreator;
        public String createTime;
        public String creatorName;
        public int commentId;
        public int mid;
        public int recommend;
        public String originalContent;
        public String content;
    }

    public static class Image {
        public String img;
        public String bigImg;
        public String middleImg;
        public String smallImg;
        public int width;
        public int height;
        public String description;
    }

    public static class Recommend {
        public String profession;
        public String face;
        public String createTime;
        public int mid;
        public String nowLive;
        public String userName;
    }
}
