package com.milera.community.api.entity;

import com.milera.base.lang.Objects;

import java.util.ArrayList;
import java.util.List;

public class WorkDetail {
    public boolean isRecommend;

    public int _commentTitleAreaIndex = -1;

    private WorkDetail(WorkDetailOriginal o){
        // A flag is true only for "1" or a case-insensitive "true", so null, "0" or "yes" all give
        // false; follow and allowRightClick use the same rule.
        this.isRecommend = "1".equals(o.isRecommend) || "true".equalsIgnoreCase(o.isRecommend);
        {
            StringBuilder buffer = new StringBuilder(500);
            buffer.append("本作品由站酷：");
            if (o.creatorName != null) {
                buffer.append(o.creatorName);
            }
            buffer.append(" 版权所有");
            if (o.copyright != null) {
                buffer.append("，").append(o.copyright);
            }
            this.copyright = buffer.toString();
        }
        this.creatorId = o.creatorId;
        this.recommend = o.recommend;
        this.creatorName = o.creatorName;
        this.title = o.title;
        this.content = o.content;
        // The type is set to 3 whatever the input holds.
        this.type = 3;
        this.cover = o.cover;
        this.uid = o.uid;
        this.myCate = o.myCate;
        // The vedio field wins, and video is used only when Objects.isEmpty reports vedio as
        // empty.
        this.video = o.vedio;
        if (Objects.isEmpty(this.video)){
            this.video = o.video;
        }
        this.sharewords = o.sharewords;
        this.viewCount = o.viewCount;
        this.profession = o.profession;
        this.cate = o.cate;
        // The comment, image and recommend lists are never null: a null source list gives an empty
        // list, and null comment or recommend elements are skipped, so these lists can be shorter
        // than the source.
        this.comments = new ArrayList<FeedComment>();
        if (o.comments != null){
            for (WorkDetailOriginal.Comment c : o.comments){
                if (c != null) {
                    Comment nc = new Comment(c);
                    this.comments.add(nc);
                }
            }
        }
        this.nowLive = o.nowLive;
        this.follow = "1".equals(o.follow) || "true".equalsIgnoreCase(o.follow);
        this.url = o.url;
        this.commentCount = o.commentCount;
        this.face = o.face;
        this.recommendCount = o.recommendCount;
        this.createTime = o.createTime;
        this.productId = o.productId;
        this.subCate = o.subCate;
        this.imageList = new ArrayList<Image>();
        this.bigImageArray = new ArrayList<BigImage>();
        if (o.imageList != null){
            // Image elements are not skipped: each source slot adds one Image and one BigImage
            // with the same index, so both lists match the source length and positions. A null
            // element gives entries that carry only their index.
            int iImageIndex = 0;
            for (WorkDetailOriginal.Image c : o.imageList){
                Image oImage = new Image();
                BigImage oBigImage = new BigImage();
                oImage.index = iImageIndex;
                oBigImage.index = iImageIndex;
                iImageIndex++;
                if (c != null) {
                    oImage.img = c.img;
                    oImage.bigImg = c.bigImg;
                    oImage.middleImg = c.middleImg;
                    oImage.smallImg = c.smallImg;
                    oImage.width = c.width;
                    oImage.height = c.height;
                    oImage.description = c.description;
                    // The large-image URL is the first non-empty value among img, bigImg and
                    // middleImg, with smallImg as the fallback even if it is empty; for example,
                    // an empty img and a bigImg of "b.jpg" give "b.jpg".
                    if (! Objects.isEmpty(oImage.img)) {
                        oBigImage.url = oImage.img;
                    } else if (! Objects.isEmpty(oImage.bigImg)) {
                        oBigImage.url = oImage.bigImg;
                    } else if (! Objects.isEmpty(oImage.middleImg)) {
                        oBigImage.url = oImage.middleImg;
                    } else {
                        oBigImage.url = oImage.smallImg;
                    }
                }
                this.imageList.add(oImage);
                this.bigImageArray.add(oBigImage);
            }
        }
        this.allowRightClick = "1".equals(o.allowrightclick) || "true".equalsIgnoreCase(o.allowrightclick);
        this.recommends = new ArrayList<Recommend>();
        if (o.recommends != null){
            for (WorkDetailOriginal.Recommend c : o.recommends){
                if (c != null) {
                    this.recommends.add(new Recommend(c));
                }
            }
        }
    }

    public static WorkDetail from(WorkDetailOriginal o){
        return o == null ? null : new WorkDetail(o);
    }

    public String copyright;
    public int creatorId;
    public int recommend;
    public String creatorName;
    public String title;
    public String content;
    public int type;
    public String cover;
    public int uid;
    public String myCate;
    public String video;
    public String sharewords;
    public int viewCount;
    public String profession;
    public String cate;
    public List<FeedComment> comments;
    public String nowLive;
    public boolean follow;
    public String url;
    public int commentCount;
    public String face;
    public int recommendCount;
    public String createTime;
    public int productId;
    public String subCate;
    public List<Image> imageList;
    public ArrayList<BigImage> bigImageArray;

    public boolean allowRightClick;
    public List<Recommend> recommends;

    /**
     * Copies a source comment into a FeedComment and then calls the inherited fix after all fields
     * are set.
     */
    private static class Comment extends FeedComment {

        private Comment(WorkDetailOriginal.Comment o){
            this.cover = o.cover;
            this.face = o.face;
            this.originalCreator = o.originalCreator;
            this.createTime = o.createTime;
            this.creatorName = o.creatorName;
            this.commentId = o.commentId;
            this.mid = o.mid;
            this.recommend = o.recommend;
            this.originalContent = o.originalContent;
            this.content = o.content;
            this.fix();
        }
    }

    /**
     * index is the entry's position in imageList, and it equals the index of the matching entry in
     * bigImageArray.
     */
    public static class Image {
        public String img;
        public String bigImg;
        public String middleImg;
        public String smallImg;
        public int width;
        public int height;
        public String description;
        public int index;
    }

    /**
     * Holds a copy of one recommending user's fields, built only from a non-null source entry.
     */
    public static class Recommend {

        private Recommend(WorkDetailOriginal.Recommend o){
            this.profession = o.profession;
            this.face = o.face;
            this.createTime = o.createTime;
            this.mid = o.mid;
            this.nowLive = o.nowLive;
            this.userName = o.userName;
        }

        public String profession;
        public String face;
        public String createTime;
        public int mid;
        public String nowLive;
        public String userName;
    }

}
