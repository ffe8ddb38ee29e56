/*
 * Holds one life post with its images, comments and liking users, and converts it to a
 * TrustedLife. The conversion keeps only the id, createTime, description and images. Comments,
 * recommends and the counters stay here, unlike NetLifeItem.toTrustedLife, which maps them. Each
 * image goes through the nested ImgeListBean.toTrustedImage.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedLife;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetLife {

    public int momentId;

    public int creator;

    public String createTime;

    public String desc;

    public String shareWords;

    public int commentTotal;

    public int imageTotal;

    public String url;

    public int zanTotal;

    /**
     * isRecommend is a String here, while NetLifeItem declares it as an int.
     */
    public String isRecommend;

    public List<ImgeListBean> imgeList;

    public List<CommentsBean> comments;

    public List<RecommendsBean> recommends;

    public TrustedLife toTrustedLife() {
        TrustedLife life = new TrustedLife();
        life.id = momentId;
        life.time = createTime;
        // The image list is created before the null check, so a post without imgeList gets an
        // empty list instead of an unset one.
        life.images = new ArrayList<TrustedImage>();
        if (imgeList != null) {
            for (ImgeListBean item : imgeList) {
                life.images.add(item.toTrustedImage());
            }
        }
        life.content = desc;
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

    /**
     * CommentsBean and RecommendsBean have no conversion methods here, so their data exists only
     * on this object.
     */
    public static class CommentsBean {
        public String creatorName;

        public int creatorId;

        public int commentId;

        public String content;

        public int objectId;

        public String originalCreator;
        public String originalContent;

        public int recommend;

        public String createTime;

        public int mid;
        public String face;
        public String face1x;
        public String face2x;
        public int memberType;
        public String cover;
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
    }
}
