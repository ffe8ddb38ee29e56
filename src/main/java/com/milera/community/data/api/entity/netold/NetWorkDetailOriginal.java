/*
 * Mirrors the raw work-detail payload field for field. NetWorkDetail's constructor reads it and
 * converts it. Yes/no values such as allowrightclick, follow and isRecommend arrive as strings and
 * are parsed there. Both vedio and video are kept because the converter prefers vedio and falls
 * back to video.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import java.util.List;

@Keep
@SuppressWarnings({"unused", "RedundantSuppression"})
public class NetWorkDetailOriginal {
    public String allowrightclick;
    public String cate;
    public int commentCount;
    public List<NetComment> comments;
    public String content;
    public String copyright;
    public String cover;
    public String createTime;
    public int creatorId;
    public String creatorName;
    public String face;
    public String follow;
    public List<Image> imageList;
    public String isRecommend;
    public String myCate;
    public String nowLive;
    public int productId;
    public String profession;
    public int recommend;
    public int recommendCount;
    public List<Recommend> recommends;
    public String sharewords;
    public String subCate;
    public String title;
    public int uid;
    public String url;
    public String vedio;
    public String video;
    public int viewCount;

    // Source for NetWorkDetail.Recommend, which copies each of these fields unchanged.
    public static class Recommend {
        public String profession;
        public String face;
        public String createTime;
        public int mid;
        public String nowLive;
        public String userName;
    }

    // Source for NetWorkDetail.Image, which copies these fields and adds its position index.
    public static class Image {
    	public String img;
        public String bigImg;
        public String middleImg;
        public String smallImg;
        public int width;
        public int height;
        public String description;
    }
}
