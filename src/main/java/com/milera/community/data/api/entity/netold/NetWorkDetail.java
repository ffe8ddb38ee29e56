package com.milera.community.data.api.entity.netold;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedRelatedObject;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.api.entity.trusted.TrustedVideo;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and set once by the constructor; the only other way to get an instance is
 * from(), which returns null for a null payload.
 */
@Keep
@SuppressWarnings({"unused", "RedundantSuppression"})
public class NetWorkDetail {

    // Starts at -1, and nothing in this class changes it or _likeAreaIndex.
    public int _commentTitleAreaIndex = -1;
    public int _likeAreaIndex = -1;

    public boolean isRecommend;//是否为推荐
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
    public List<NetComment> comments;
    public String nowLive;
    public boolean follow;
    public String url;
    public int commentCount;
    public String face;
    public int recommendCount;
    public String createTime;
    public int productId;
    public String subCate;

    public ArrayList<NetBigImage> bigImageArray;// 用于查看大图
    public List<Image> imageList;
    public boolean allowRightClick;
    public List<Recommend> recommends;

    private NetWorkDetail(NetWorkDetailOriginal original) {
        // A flag is true only for "1" or for "true" in any letter case; null, "0", "yes" or any
        // other value gives false.
        isRecommend = "1".equals(original.isRecommend) || "true".equalsIgnoreCase(original.isRecommend);

        final String copyrightPrefix = "本作品由站酷：";
        final String copyrightSuffix = " 版权所有";
        final StringBuilder builder = new StringBuilder(500);
        builder.append(copyrightPrefix);
        if(original.creatorName != null) {
            builder.append(original.creatorName);
        }
        builder.append(copyrightSuffix);
        if(original.copyright != null) {
            builder.append("，");
            builder.append(original.copyright);
        }
        this.copyright = builder.toString();

        this.creatorId = original.creatorId;
        this.recommend = original.recommend;
        this.creatorName = original.creatorName;
        this.title = original.title;
        this.content = original.content;
        // The type is fixed at 3 whatever the payload says.
        this.type = 3;
        this.cover = original.cover;
        this.uid = original.uid;
        this.myCate = original.myCate;
        // 优先取 vedio，为空时取 video
        this.video = original.vedio;
        if(TextUtils.isEmpty(video)) {
            this.video = original.video;
        }
        this.sharewords = original.sharewords;
        this.viewCount = original.viewCount;
        this.profession = original.profession;
        this.cate = original.cate;
        // Always a non-null list. Null entries are skipped, and each kept comment has fix() called
        // on it before being added. The same comment objects are reused, not copied.
        this.comments = new ArrayList<>();
        if(original.comments != null) {
            for (NetComment comment : original.comments) {
                if(comment == null) {
                    continue;
                }
                comment.fix();
                this.comments.add(comment);
            }
        }
        this.nowLive = original.nowLive;
        this.follow = "1".equals(original.follow) || "true".equalsIgnoreCase(original.follow);
        this.url = original.url;
        this.commentCount = original.commentCount;
        this.face = original.face;
        this.recommendCount = original.recommendCount;
        this.createTime = original.createTime;
        this.productId = original.productId;
        this.subCate = original.subCate;

        // imageList and bigImageArray are always non-null and the same length, and entry i in each
        // has index i. A null source image still adds an entry with only its index set, so later
        // indices do not shift. For example, [a, null, b] gives indices 0, 1, 2.
        this.imageList = new ArrayList<>();
        this.bigImageArray = new ArrayList<>();
        if(original.imageList != null) {
            int index = 0;
            for (NetWorkDetailOriginal.Image originalImage : original.imageList) {
                Image image = new Image();
                NetBigImage bigImage = new NetBigImage();
                image.index = index;
                bigImage.index = index;
                index++;
                if(originalImage == null) {
                    ;
                } else {
                    image.img = originalImage.img;
                    image.bigImg = originalImage.bigImg;
                    image.middleImg = originalImage.middleImg;
                    image.smallImg = originalImage.smallImg;
                    image.width = originalImage.width;
                    image.height = originalImage.height;
                    image.description = originalImage.description;

                    // The big-image URL is the first non-empty of img, bigImg and middleImg.
                    // Otherwise it is smallImg, even if that is empty or null.
                    if (!TextUtils.isEmpty(image.img)) {
                        bigImage.url = image.img;
                    } else if (!TextUtils.isEmpty(image.bigImg)) {
                        bigImage.url = image.bigImg;
                    } else if (!TextUtils.isEmpty(image.middleImg)) {
                        bigImage.url = image.middleImg;
                    } else {
                        bigImage.url = image.smallImg;
                    }
                }
                this.imageList.add(image);
                this.bigImageArray.add(bigImage);
            }
        }

        // Uses the same "1"/"true" rule as isRecommend and follow.
        this.allowRightClick = "1".equals(original.allowrightclick) || "true".equalsIgnoreCase(original.allowrightclick);

        // Null recommend entries are dropped; each remaining one is copied field by field into the
        // nested Recommend type.
        this.recommends = new ArrayList<>();
        if(original.recommends != null) {
            for (NetWorkDetailOriginal.Recommend originalRecommend : original.recommends) {
                if(originalRecommend == null) {
                    continue;
                }
                this.recommends.add(new Recommend(originalRecommend));
            }
        }
    }

    // Null in gives null out; otherwise the constructor does all of the conversion.
    public static NetWorkDetail from(NetWorkDetailOriginal original) {
        return original == null ? null : new NetWorkDetail(original);
    }

    // Builds a new TrustedWorkDetail on each call, so a caller can change the result without
    // affecting this object. The content items start with the video, when there is one, and then
    // one item per image in imageList order.
    public TrustedWorkDetail toTrustedWorkDetail() {
        TrustedWorkDetail detail = new TrustedWorkDetail();

        detail.id = productId;
        // createAuth() is called again for every author slot, so each holder gets its own
        // TrustedUser instance.
        detail.auth = createAuth();

        detail.shareUrl = url;
        detail.shareContent = sharewords;

        detail.title = title;
        // fireSize is always 0 here.
        detail.fireSize = 0;
        detail.updateTime = createTime;
        detail.viewCount = viewCount;
        detail.likedCount = recommendCount;
        detail.commentCount = commentCount;

        detail.content = content;
        detail.contentItems = new ArrayList<>();
        detail.contentImages = new ArrayList<>();

        // A video item (type 3) is added only when the chosen video URL is non-empty; it always
        // comes before the image items.
        if(!TextUtils.isEmpty(video)) {
            TrustedContentItem item = new TrustedContentItem();
            item.type = 3;
            TrustedVideo video = new TrustedVideo();
            video.url = this.video;
            item.itemVideo = video;
            detail.contentItems.add(item);
        }

        // Each image becomes an item of type 2. The same TrustedImage object is put into both
        // contentItems and contentImages, so changing it in one list shows up in the other. The
        // url here is img itself, without the fallback used for bigImageArray.
        List<Image> imageList = this.imageList;
        if(imageList != null) {
            for (Image image : imageList) {
                TrustedContentItem item = new TrustedContentItem();
                item.type = 2;
                TrustedImage trustedImage = new TrustedImage();
                trustedImage.url = image.img;
                trustedImage.thumbUrl = image.smallImg;
                trustedImage.width = image.width;
                trustedImage.height = image.height;
                item.itemImage = trustedImage;
                item.description = image.description;
                detail.contentItems.add(item);
                detail.contentImages.add(trustedImage);
            }
        }

        detail.extraMessageTitle = "作品信息";
        // Joins cate and subCate with " - " after a fixed label. For example, cate "A" and subCate
        // "B" give label + " - A - B".
        detail.extraMessageDesc = "原创作品 - " + cate + " - " + subCate;
        detail.createTime = createTime;
        detail.copyright = copyright;

        detail.relatedTitle = "相关作品";
        // Three related entries are added, each pointing at this work's own productId and cover
        // with objectType 3. Only their labels differ; the middle one has a null label.
        detail.relatedObjects = new ArrayList<>();
        {
            TrustedRelatedObject worksRelated = new TrustedRelatedObject();
            worksRelated.label = "TA的作品";
            worksRelated.object = new TrustedObjectItem();
            worksRelated.object.auth = createAuth();
            worksRelated.object.objectId = productId;
            worksRelated.object.objectType = 3;
            worksRelated.object.cover = cover;
            detail.relatedObjects.add(worksRelated);
        }
        {
            TrustedRelatedObject worksRelated = new TrustedRelatedObject();
            worksRelated.label = null;
            worksRelated.object = new TrustedObjectItem();
            worksRelated.object.auth = createAuth();
            worksRelated.object.objectId = productId;
            worksRelated.object.objectType = 3;
            worksRelated.object.cover = cover;
            detail.relatedObjects.add(worksRelated);
        }
        {
            TrustedRelatedObject worksRelated = new TrustedRelatedObject();
            worksRelated.label = "猜你喜欢";
            worksRelated.object = new TrustedObjectItem();
            worksRelated.object.auth = createAuth();
            worksRelated.object.objectId = productId;
            worksRelated.object.objectType = 3;
            worksRelated.object.cover = cover;
            detail.relatedObjects.add(worksRelated);
        }

        detail.guessObjectItemsTitle = "你可能喜欢";
        // Two identical guess items are added, both built from this work's id, cover and title.
        detail.guessObjectItems = new ArrayList<>();
        {
            TrustedObjectItem guessItem = new TrustedObjectItem();
            guessItem.auth = createAuth();
            guessItem.objectId = productId;
            guessItem.objectType = 3;
            guessItem.cover = cover;
            guessItem.title = title;
            detail.guessObjectItems.add(guessItem);
        }
        {
            TrustedObjectItem guessItemSecond = new TrustedObjectItem();
            guessItemSecond.auth = createAuth();
            guessItemSecond.objectId = productId;
            guessItemSecond.objectType = 3;
            guessItemSecond.cover = cover;
            guessItemSecond.title = title;
            detail.guessObjectItems.add(guessItemSecond);
        }

        return detail;
    }

    // Maps the creator fields into a new TrustedUser; avatar and avatarThumb both get the same
    // face URL.
    private TrustedUser createAuth() {
        TrustedUser auth = new TrustedUser();
        auth.id = creatorId;
        auth.name = creatorName;
        auth.avatarThumb = auth.avatar = face;
        auth.cityName = nowLive;
        auth.professionName = profession;
        return auth;
    }

    // A copy of one recommend entry with the same fields. It can only be built from a non-null
    // source, which the outer constructor checks.
    public static class Recommend {
        public String profession;
        public String face;
        public String createTime;
        public int mid;
        public String nowLive;
        public String userName;

        private Recommend(NetWorkDetailOriginal.Recommend original) {
            this.profession = original.profession;
            this.face = original.face;
            this.createTime = original.createTime;
            this.mid = original.mid;
            this.nowLive = original.nowLive;
            this.userName = original.userName;
        }
    }

    // One gallery image; index is its position in the source image list, null source entries
    // included.
    public static class Image {
    	public int index;
        public String img;
        public String bigImg;
        public String middleImg;
        public String smallImg;
        public int width;
        public int height;
        public String description;
    }

}
