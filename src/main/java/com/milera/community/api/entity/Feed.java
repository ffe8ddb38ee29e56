/*
 * One activity feed entry with author, object and counter fields from the server. fix() adds
 * derived display values after parsing: the emotion-rendered action text, and a cover replaced by
 * coverImgUrl when that is present. isOnline() reads the live-room status.
 */
package com.milera.community.api.entity;

import com.milera.base.lang.Objects;
import com.milera.community.util.EmotionTextViewUtil;

public class Feed {
    public int mem_fans_count;
    public int mem_article_count;
    public String face;
    /**
     * 为0表示离线,其他为直播所在房间号
     */
    public int status_Id;
    public String mem_domain;
    public int creatorId;
    /**
     * 无效字段, 0
     */
    public int obj_subcate;
    public String mem_facepath;
    public String mem_profession;
    public String mem_gender;
    public String swf_url;
    public int obj_cate;
    public int objectId;
    public String obj_coverpath;
    public String obj_description;
    public int mem_product_count;
    public String coverImgUrl;
    public String obj_subcateStr;
    public int relObjectId;
    public String mem_city;
    public String obj_covername;
    public int recommend_count;
    public int objectType;
    public int file_id;
    public String create_timeStr;
    public String obj_title;
    public int view_count;
    public String mem_img;
    public int recommend;
    public String mem_email;
    public String creatorName;
    public String action;
    public int comment_count;
    public String obj_recommendStr;
    public String cover;
    public int relObjectType;
    public int image_count;
    public int favorite_count;
    public String obj_cateStr;
    public String url;
    public String vedio_url;
    public String obj_difTimeStr;
    public int originalCreatorId;
    public String originalCreator;
    public int article_id;
    public String mem_name;
    public String mem_facename;
    public int creator;
    public int mem_recommend;

    /**
     * Stays null until fix() runs.
     */
    public CharSequence actionEmotion;

    /**
     * Any positive room number counts as online; 0 and negative values do not.
     */
    public boolean isOnline() {
        return status_Id > 0;
    }

    /**
     * Safe to call more than once: the action text is built only once, and the cover swap gives
     * the same result each time.
     */
    public void fix() {
        if (actionEmotion == null) {
            actionEmotion = EmotionTextViewUtil.getEmotionSpannable(action);
        }
        // Replaces cover only when coverImgUrl is not empty per Objects.isEmpty, so an empty value
        // keeps the original cover.
        if (!Objects.isEmpty(coverImgUrl)) {
            cover = coverImgUrl;
        }
    }
}
