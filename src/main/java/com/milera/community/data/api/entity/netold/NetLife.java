/*
 * Builds the client model of a life post from NetLifeOriginal through the from factory, which
 * returns null for null input, and then keeps the model in step with user actions. The constructor
 * converts the description to emotion text, drops null recommenders and comments, runs fix on each
 * comment, and builds image and preview lists with matching indexes. Later calls edit the same
 * lists and counters. appendComments and insertComments grow the comments, startRecommend adds or
 * removes the user's like, and hasMoreComment decides whether another page can load.
 */
package com.milera.community.data.api.entity.netold;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.emotion.EmotionTextUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetLife {
    public String face;
    public String createTime;
    public List<NetComment> comments;
    public CharSequence desc;
    public List<Recommend> recommends;
    public int commentTotal;
    public List<Image> imageList;
    /**
     * 为了预览查看大图做的缓存
     */
    public ArrayList<NetBigImage> bigImageList;
    public String name;//为空时取creatorName
    public int creator;
    /**
     * 是否点过赞
     */
    public boolean isRecommend;
    public int momentId;
    public int zanTotal;
    public int imageTotal;
    public String url;
    public String shareWords;

    private NetLife(NetLifeOriginal original) {
        face = original.face;
        createTime = original.createTime;

        desc = EmotionTextUtil.getEmotionSpannable(original.desc);

        recommends = new ArrayList<>();
        if (original.recommends != null) {
            for (NetLifeOriginal.Recommend r : original.recommends) {
                if (r == null) {
                    continue;
                }
                recommends.add(new Recommend(r));
            }
        }

        commentTotal = original.commentTotal;

        imageList = new ArrayList<>();
        bigImageList = new ArrayList<>();
        // Every slot, even a null one, yields an Image and a NetBigImage that share an index, so
        // preview positions match imageList; the preview URL is pic when non-empty, and thumb
        // otherwise.
        if (original.imgeList != null) {
            int imageIndex = 0;
            for (NetLifeOriginal.Image image : original.imgeList) {
                Image newImage = new Image();
                NetBigImage newBigImage = new NetBigImage();

                newImage.index = imageIndex;
                newBigImage.index = imageIndex;
                imageIndex++;

                if (image != null) {
                    newImage.pic = image.pic;
                    newImage.thumb = image.thumb;
                    newImage.width = image.width;
                    newImage.height = image.height;

                    if (!TextUtils.isEmpty(newImage.pic)) {
                        newBigImage.url = newImage.pic;
                    } else {
                        newBigImage.url = newImage.thumb;
                    }
                }

                imageList.add(newImage);
                bigImageList.add(newBigImage);
            }
        }

        name = original.name;
        if (TextUtils.isEmpty(name)) {
            name = original.creatorName;
        }

        momentId = original.momentId;
        zanTotal = original.zanTotal;
        imageTotal = original.imageTotal;
        // Only a case-insensitive "true" or "1" counts as liked; null or any other text gives
        // false.
        isRecommend = "true".equalsIgnoreCase(original.isRecommend) || "1".equals(original.isRecommend);

        comments = new ArrayList<>();
        if (original.comments != null) {
            for (NetComment comment : original.comments) {
                if (comment == null) {
                    continue;
                }

                // fix fills the comment's emotion caches on the same object, which is then kept by
                // reference.
                comment.fix();

                comments.add(comment);
            }
        }
        creator = original.creator;
        url = original.url;
        shareWords = original.shareWords;
    }

    /**
     * Uses the first image's thumb, which is null for a placeholder built from a null entry; an
     * empty or null list gives null.
     */
    public String getShareImageUrl() {
        if (imageList != null && imageList.size() > 0) {
            return imageList.get(0).thumb;
        }
        return null;
    }

    /**
     * Needs both a non-empty recommender list and a positive zanTotal, so a list whose count has
     * dropped to 0 still reports none.
     */
    public boolean hasAnyRecommends() {
        return recommends != null && recommends.size() > 0 && zanTotal > 0;
    }

    /**
     * Appends after the existing comments; the argument must not be null, because both the
     * ArrayList copy constructor and addAll throw NullPointerException on null.
     */
    public void appendComments(List<NetComment> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>(comments);
        } else {
            this.comments.addAll(comments);
        }
    }

    /**
     * Puts the comment first, and add2Total decides whether commentTotal grows; for example, 4
     * becomes 5 when it is true.
     */
    public void insertComments(NetComment comment, boolean add2Total) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(0, comment);
        if (add2Total) {
            commentTotal++;
        }
    }

    /**
     * Liking puts a Recommend built from the user's face and id at the front and raises zanTotal.
     * Unliking removes the first entry whose mid equals user.id and lowers zanTotal, never below
     * 0, so 0 stays 0.
     */
    public void startRecommend(boolean recommend, NetUser user) {
        if (recommend) {
            isRecommend = true;

            if (recommends == null) {
                recommends = new ArrayList<>();
            }
            Recommend r = new Recommend(user);
            recommends.add(0, r);

            zanTotal++;
        } else {
            isRecommend = false;

            if (recommends != null) {
                // Stops after the first removal, which keeps the cached size s valid for the loop.
                for (int i = 0, s = recommends.size(); i < s; i++) {
                    Recommend r = recommends.get(i);
                    if (r.mid == user.id) {
                        recommends.remove(i);
                        break;
                    }
                }
            }

            if (zanTotal > 0) {
                zanTotal--;
            }
        }
    }

    /**
     * Returns the commentId of the last loaded comment, or -1 when no comment is loaded.
     */
    public int findLastCommentId() {
        if (comments != null && comments.size() > 0) {
            NetComment comment = comments.get(comments.size() - 1);
            return comment.commentId;
        }

        return -1;
    }

    /**
     * Needs both loaded comments and a positive commentTotal, so an empty list or a zero total
     * reports none.
     */
    public boolean hasAnyComment() {
        return comments != null && comments.size() > 0 && commentTotal > 0;
    }

    public boolean alreadyLoadMoreCommentPageAtOnce;
    public boolean hasMoreCommentPage;
    /**
     * Once a further page has been loaded, the hasMoreCommentPage flag decides. Before that,
     * commentTotal is compared with the loaded count: a total of 10 with 3 loaded gives true, and
     * a total of 0 gives false.
     */
    public boolean hasMoreComment() {
        if (alreadyLoadMoreCommentPageAtOnce) {
            return hasMoreCommentPage;
        } else {
            if (commentTotal <= 0) {
                return false;
            }

            int currentCommentSize = comments != null ? comments.size() : 0;
            return commentTotal > currentCommentSize;
        }
    }

    @Keep
    public static class Recommend {
        public String face;
        public String createTime;
        public String profession;
        public String userName;
        public String nowLive;

        public int mid;

        /**
         * Used for the current user's own like, and carries only face and id.
         */
        private Recommend(NetUser user) {
            face = user.face;
            mid = user.id;
        }

        private Recommend(NetLifeOriginal.Recommend r) {
            face = r.face;
            createTime = r.createTime;
            profession = r.profession;
            userName = r.userName;
            nowLive = r.nowLive;
            mid = r.mid;
        }
    }

    @Keep
    public static class Image {
        public String pic;
        public String thumb;
        public int width;
        public int height;
        public int index;

    }

    public static NetLife from(NetLifeOriginal original) {
        if (original == null) {
            return null;
        }

        return new NetLife(original);
    }
}
