/*
 * Holds one entry of a liked-objects response and turns it into the app's TrustedObjectItem. The
 * top-level fields supply the object id, type, counts, cover, title and time. The nested content
 * card supplies the hot score and the category label. The nested member supplies the author's id
 * and name, and the top-level avatar is then attached to that author.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedUser;

import java.util.List;

public class NetMyLikedObjectWrapper {

    public MemberBean member;
    public String obj_title;
    public int objectId;
    public int view_count;
    public int recommend_count;
    public int obj_cate;
    public int comment_count;
    public int objectType;
    public int obj_subcate;
    public String cover;
    public String avatar;
    public String createTime;
    public ContentCardBean contentCard;
    public int favoriteStatus;

    /**
     * Builds a new item on each call. member and contentCard are dereferenced without checks, so
     * both must be non-null or a NullPointerException is thrown.
     */
    public TrustedObjectItem toTrustedObjectItem() {
        TrustedObjectItem item = new TrustedObjectItem();
        item.auth = member.toTrustedUser();
        // The user from toTrustedUser carries only id and name, so the avatar comes from this
        // wrapper's own avatar field. That one URL fills both the full and the thumbnail sizes.
        item.auth.avatar = avatar;
        item.auth.avatarThumb = avatar;

        item.objectId = objectId;
        item.objectType = objectType;

        // The chained assignment puts the same cover URL into both cover and coverThumb.
        item.coverThumb = item.cover = cover;

        item.title = obj_title;
        // The hot score is read from the content card's recommend, while likedCount below comes
        // from this wrapper's own recommend_count.
        item.fireSize = contentCard.recommend;
        item.updateTime = createTime;
        // Any non-zero favoriteStatus counts as favorited, e.g. 1 or 2 give true and only 0 gives
        // false.
        item.markTo = favoriteStatus != 0;
        item.viewCount = view_count;
        item.likedCount = recommend_count;
        item.commentCount = comment_count;

        // Joins category and subcategory with a dash, e.g. "Design" and "Posters" give "Design -
        // Posters". A null part is written by string concatenation as the text "null".
        item.extraMsg = contentCard.cateStr + " - " + contentCard.subCateStr;

        return item;
    }

    public static class ContentCardBean {

        public int view_count;
        public int comment_count;
        public String cover_path;
        public String title;
        public int creator;
        public int update_time;
        public int level;
        public int recommend_count;
        public String cover_name;
        public String description;
        public int locked;
        public int status_id;
        public int favorite_count;
        public int recommend;
        public int file_id;
        public int productId;
        public int image_count;
        public int cate;
        public int event_id;
        public int subcate;
        public int article_id;
        public long create_time;
        public long design_time;
        public int recommend_count_guess;
        public int recommend_count_member;
        public int relObjectId;
        public int relObjectType;

        public String cateStr;
        public String subCateStr;
    }

    public static class MemberBean {

        public String face_name;
        public String face_path;
        public int popularity;
        public int product_count;
        public int status;
        public int id;
        public int recommend_count;
        public String name;
        public int gender_privacy;
        public int city;
        public int fans_count;
        public int gender;
        public int point;
        public int manager;
        public int recommend;
        public String signature;
        public String email;
        public int score;
        public int article_count;
        public int memberType;
        public int focus_count;
        public String description;

        public List<?> articleIds;
        public List<Integer> productIds;
        public List<ProductListBean> productList;
        public int profession;
        public boolean guanzhu;


        /**
         * Copies only id and name. Every other TrustedUser field keeps the value it has after
         * construction.
         */
        public TrustedUser toTrustedUser() {
            TrustedUser user = new TrustedUser();
            user.id = id;
            user.name = name;
            return user;
        }

        public static class ProductListBean {

            public int subcate;
            public int cate;
            public long create_time;
            public int comment_count;
            public String cover_name;
            public String description;
            public int locked;
            public int status_id;
            public int favorite_count;
            public int recommend;
            public int file_id;
            public int productId;
            public int image_count;
            public int update_time;
            public String title;
            public int creator;
            public String cover_path;
            public int level;
            public int recommend_count;
            public int event_id;
            public int view_count;

            public String vedio_url;
            public String swf_url;
            public int recommend_count_guess;
            public int recommend_count_member;
            public long design_time;
            public int relObjectType;
            public int relObjectId;
            public int article_id;
        }
    }
}
