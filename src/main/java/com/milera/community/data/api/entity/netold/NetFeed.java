/*
 * Holds one activity-feed record with many flat member and object fields, prepares its display
 * state with fix, and converts it into a TrustedObjectItem with a nested TrustedUser author. fix
 * should run before toTrustedObjectItem, because it may replace cover with coverImgUrl, and cover
 * is what the conversion copies.
 */
package com.milera.community.data.api.entity.netold;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.emotion.EmotionTextUtil;
import com.milera.community.lang.Fixable;

@Keep
public class NetFeed implements Fixable {
    public int    status_Id;
    public String swf_url;
    public String obj_recommendStr;

    public String obj_covername;
    public int    view_count;
    public int    obj_owner;
    public int    favorite_count;
    public String mem_email;
    public String mem_profession;
    public String coverImgUrl;
    public int    comment_count;
    public int    creator;
    public int    recommend;
    public int    obj_cate;
    public int    mem_article_count;
    public int    image_count;
    public int    mem_fans_count;
    public int    relObjectId;
    public String mem_name;
    public int    relObjectType;
    public String mem_facename;
    public int    obj_subcate;
    public int    originalCreatorId;
    public String mem_domain;
    public String mem_facepath;
    public int    mem_recommend;
    public int    creatorId;
    public String creatorName;
    public String face;
    /** 作品推荐数 */
    public int recommend_count;
    /** 动态变化的内容 */
    public String action;
    public String originalCreator;
    public int    objectType;
    public int    mem_product_count;
    public String create_timeStr;
    public String cover;
    public int    objectId;
    public String url;
    public String obj_subcateStr;
    /** 动态描述所涉及的作品的id */
    public int    article_id;
    public String vedio_url;
    public String obj_coverpath;
    public String obj_description;

    public String obj_difTimeStr;
    public String mem_img;
    public String mem_city;
    public String obj_title;
    /** 文件ID */
    public int    file_id;
    public String obj_cateStr;
    public String mem_gender;

    /****************************************************************************************
     * 缓存字段，客户端自用，仅内存中有
     ****************************************************************************************/
    public CharSequence actionEmotion;

    /**
     * True for any positive status_Id; zero or a negative value gives false.
     */
    public boolean isOnline() {
        return status_Id > 0;
    }

    /**
     * actionEmotion is built only while it is null, but a non-empty coverImgUrl overrides cover on
     * every call, and an empty one leaves cover unchanged.
     */
    @Override
    public void fix() {
        if (actionEmotion == null) {
            actionEmotion = EmotionTextUtil.getEmotionSpannable(action);
        }

        if (!TextUtils.isEmpty(coverImgUrl)) {
            cover = coverImgUrl;
        }
    }

    public TrustedObjectItem toTrustedObjectItem() {
        TrustedObjectItem v = new TrustedObjectItem();

        v.auth = createAuth();
        v.updateTime = create_timeStr;

        v.objectId = objectId;
        v.objectType = objectType;
        v.cover = cover;
        v.viewCount = view_count;
        v.likedCount = recommend_count;
        v.commentCount = comment_count;
        v.title = obj_title;

        // Any positive recommend marks the item as liked, while markTo and fireSize are always set
        // to false and 0 here.
        v.likeTo = recommend > 0;
        v.markTo = false;
        v.fireSize = 0;

        return v;
    }

    /**
     * The author id prefers a positive obj_owner over creatorId: creatorId 5 with obj_owner 9
     * gives 9, and obj_owner 0 keeps 5. face fills both avatar fields.
     */
    private TrustedUser createAuth() {
        TrustedUser v = new TrustedUser();
        v.id = creatorId;
        if (obj_owner > 0) {
            v.id = obj_owner;
        }
        v.avatar = v.avatarThumb = face;
        v.name = creatorName;

        return v;
    }
}
