/*
 * Plain data holder for one large life post: its text, author, counts, comments, recommended users
 * and two image lists. The nested Image and Recommend classes give the shape of list items. Fields
 * are public, and nothing here computes or checks them.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活大贴图
 */
@Keep
public class NetLifeOriginal {
    public String                        desc;
    public int                           zanTotal;
    public String face;
    /**
     * A String, not a boolean, so readers compare its text instead of testing a flag.
     */
    public String                        isRecommend;
    public int                           momentId;
    public String name;
    public String                        createTime;
    public String shareWords;
    public String url;
    public List<NetComment>              comments;
    public List<NetLifeOriginal.Recommend>  recommends;
    public int                           creator;
    public String creatorName;
    public int                           imageTotal;
    public List<Image>                   imgeList;
    public int commentTotal;
    public ArrayList<NetBigImage>        bigImageList;

    /**
     * One entry of imgeList: full picture address, thumbnail address, and int height and width.
     */
    @Keep
    public static class Image {
        public String pic;
        public String thumb;
        public int height;
        public int width;
    }

    /**
     * One entry of recommends, giving a user's mid, face, userName, profession, nowLive and
     * createTime as plain values.
     */
    @Keep
    public static class Recommend {

        public int    mid;
        public String face;
        public String userName;
        public String profession;
        public String nowLive;
        public String createTime;
    }
}
