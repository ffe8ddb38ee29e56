package com.milera.community.data.api.entity.netold;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetArticleDetail {
    /** 是否推荐 */
    public boolean isRecommend;
    /** 本文章由站酷：XXX 版权所有，AAA */
    public String copyright;
    public String sharewords;
    public int creatorId;
    public int recommend;
    public String creatorName;
    /**
     * Body content as groups of items: after construction each group is either a single image, a
     * single video, or a run of plain and strong text items.
     */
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
    public boolean follow;
    public String url;
    public int commentCount;
    public String face;
    /** 推荐数 */
    public int recommendCount;
    public String createTime;
    public int articleId;
    public String subCate;

    public List<Image> imgArray;
    /**
     * Parallel to imgArray: entry i here holds the preview URL chosen from imgArray entry i, and
     * both carry index i.
     */
    public ArrayList<NetBigImage> bigImageArray;
    public boolean allowRightClick;

    /** 下列数据为客户端自用的 */
    public int _commentTitleAreaIndex = -1;
    public int _likeAreaIndex = -1;

    public List<Recommend> recommends;

    /**
     * Copy of one recommending user, built only inside this class because its constructor is
     * private.
     */
    @Keep
    public static class Recommend {
        public String profession;
        public String face;
        public String createTime;
        public int    mid;
        public String nowLive;
        public String userName;

        private Recommend(NetArticleDetailOriginal.Recommend r) {
            profession = r.profession;
            face = r.face;
            createTime = r.createTime;
            mid = r.mid;
            nowLive = r.nowLive;
            userName = r.userName;
        }
    }


    /** 文章image对象 */
    @Keep
    public static class Image {
        public String img;
        public String bigImg;
        public String middleImg;
        public String smallImg;
        public int index;
    }

    @Keep
    public static class ContentItem {
        /**
         * Images also get a running index across the whole article, while text and video items
         * keep index 0.
         */
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_TEXT_STRONG = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_VIDEO = 3;

        public int type;
        public String content;
        public int index;
    }

    public static NetArticleDetail from(NetArticleDetailOriginal original) {
        if (original == null) {
            return null;
        }

        return new NetArticleDetail(original);
    }

    private NetArticleDetail(NetArticleDetailOriginal original) {
        // Only "1" or a case-insensitive "true" count as true, and null or any other text gives
        // false; follow and allowRightClick use the same rule.
        isRecommend = "1".equals(original.isRecommend) || "true".equalsIgnoreCase(original.isRecommend);
        {
            StringBuilder sb = new StringBuilder(500);
            sb.append("本文章由站酷：");
            if (original.creatorName != null) {
                sb.append(original.creatorName);
            }
            sb.append(" 版权所有");
            if (original.copyright != null) {
                sb.append("，");
                sb.append(original.copyright);
            }

            copyright = sb.toString();
        }
        sharewords = original.sharewords;
        creatorId = original.creatorId;
        recommend = original.recommend;
        creatorName = original.creatorName;

        // The output memo is never null; a null original memo gives an empty list.
        memo = new ArrayList<>();
        if (original.memo != null) {
            // Counted across all paragraphs, so the third image in the article gets index 2 even
            // when it sits in a later paragraph.
            int imageIndex = 0;
            for (List<NetArticleDetailOriginal.ContentItem> originalItemList : original.memo) {
                // Collects the current run of text items, which is flushed into memo when an image
                // or video interrupts it or when the paragraph ends.
                List<ContentItem> itemList = new ArrayList<>();

                if (originalItemList != null) {
                    for (NetArticleDetailOriginal.ContentItem item : originalItemList) {
                        if (item == null) {
                            continue;
                        }

                        // Example: the paragraph [text A, strong B, img X, text C] yields three
                        // groups, [A, B], [X] and [C].
                        if ("img".equalsIgnoreCase(item.type)) {
                            // Flushes any pending text first, so that it keeps its place before
                            // the image.
                            if (itemList.size() != 0) {
                                // 处理多段纯文本情况
                                memo.add(itemList);
                                itemList = new ArrayList<>();
                            }

                            ContentItem wrap = new ContentItem();
                            wrap.type = ContentItem.TYPE_IMAGE;
                            wrap.content = item.content;
                            wrap.index = imageIndex++;

                            itemList.add(wrap);
                            // The image goes in as a one-item group, and then a fresh run starts.
                            memo.add(itemList);
                            itemList = new ArrayList<>();
                        } else if ("video".equalsIgnoreCase(item.type)) {
                            if (itemList.size() != 0) {
                                memo.add(itemList);
                                itemList = new ArrayList<>();
                            }

                            ContentItem wrap = new ContentItem();
                            wrap.type = ContentItem.TYPE_VIDEO;
                            wrap.content = item.content;

                            itemList.add(wrap);
                            memo.add(itemList);
                            itemList = new ArrayList<>();
                        } else if ("strong".equalsIgnoreCase(item.type)) {
                            ContentItem wrap = new ContentItem();
                            wrap.type = ContentItem.TYPE_TEXT_STRONG;
                            wrap.content = item.content;

                            itemList.add(wrap);
                        } else {
                            ContentItem wrap = new ContentItem();
                            wrap.type = ContentItem.TYPE_TEXT;
                            wrap.content = item.content;

                            itemList.add(wrap);
                        }
                    }
                }

                // Only non-empty runs are added, so a null paragraph or one with only null items
                // adds nothing.
                if (itemList.size() > 0) {
                    memo.add(itemList);
                }
            }
        }

        title = original.title;
        // Fixed at 8 whatever original.type holds.
        type = 8;
        cover = original.cover;
        uid = original.uid;
        myCate = original.myCate;
        viewCount = original.viewCount;
        profession = original.profession;
        cate = original.cate;

        comments = new ArrayList<>();
        if (original.comments != null) {
            for (NetComment comment : original.comments) {

                if (comment == null) {
                    continue;
                }

                // fix fills the emotion caches on the same comment object, which is then kept by
                // reference.
                comment.fix();

                comments.add(comment);
            }
        }

        nowLive = original.nowLive;
        follow = ("1".equals(original.follow) || "true".equalsIgnoreCase(original.follow));
        url = original.url;
        commentCount = original.commentCount;
        face = original.face;
        recommendCount = original.recommendCount;
        createTime = original.createTime;
        // Takes the larger of the two id fields, so whichever one is filled wins over an unset 0;
        // for example, artilceId 0 and articleId 345 give 345.
        articleId = Math.max(original.artilceId, original.articleId);
        subCate = original.subCate;

        imgArray = new ArrayList<>();
        bigImageArray = new ArrayList<>();
        if (original.imgArray != null) {
            // Every slot yields one Image and one NetBigImage with the same index, even for a null
            // entry, so positions line up with the server list; a null entry leaves all URLs null.
            int imageIndex = 0;
            for (NetArticleDetailOriginal.Image originalImage : original.imgArray) {
                Image imageNormal = new Image();
                NetBigImage imageBig = new NetBigImage();

                imageNormal.index = imageIndex;
                imageBig.index = imageIndex;
                imageIndex++;

                if (originalImage != null) {
                    imageNormal.img = originalImage.img;
                    imageNormal.bigImg = originalImage.bigImg;
                    imageNormal.middleImg = originalImage.middleImg;
                    imageNormal.smallImg = originalImage.smallImg;

                    // The preview URL falls back from img to bigImg to middleImg, then to smallImg
                    // whatever its value; for example, an empty img with a non-empty middleImg
                    // picks middleImg.
                    if (!TextUtils.isEmpty(imageNormal.img)) {
                        imageBig.url = imageNormal.img;
                    } else if (!TextUtils.isEmpty(imageNormal.bigImg)) {
                        imageBig.url = imageNormal.bigImg;
                    } else if (!TextUtils.isEmpty(imageNormal.middleImg)) {
                        imageBig.url = imageNormal.middleImg;
                    } else {
                        imageBig.url = imageNormal.smallImg;
                    }
                }

                imgArray.add(imageNormal);
                bigImageArray.add(imageBig);
            }
        }
        allowRightClick = ("1".equals(original.allowrightclick) || "true".equalsIgnoreCase(original.allowrightclick));

        // Null entries are dropped, so positions here can differ from the original list.
        recommends = new ArrayList<>();
        if (original.recommends != null) {
            for (NetArticleDetailOriginal.Recommend r : original.recommends) {
                if (r == null) {
                    continue;
                }

                recommends.add(new Recommend(r));
            }
        }
    }

}
