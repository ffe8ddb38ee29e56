/*
 * User profile record with a shallow copy() and a toTrustedUser() mapping. The mapping carries a
 * subset of fields into TrustedUser under new names.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedUser;

import java.util.List;

@Keep
public class NetUser implements Cloneable {

    public int id;                      // 用户 ID
    public String name;                 // 用户昵称
    public String tags;                 // 用户标签
    public String mobile;               // mobile
    public int city;                    // 用户城市
    public int home_province;           // 用户所在省份id
    public int home_city;               // 用户所在城市id
    public String face;                 // 图片
    public String original_face;        // 头像
    public String email;                // 邮箱
    public String signature;            // 签名
    public String birthday;             // 生日
    public int schoolId;                // 学校id
    public String school;               // 学校（教育经历）
    public String domain;               // 自定义域名
    public String description;          // 个人简述
    public int recommend;               // 推荐
    public int popularity;              // 人气
    public int recommend_count;         // 作品推荐数
    public int article_count;           // 文章数
    public int fans_count;              // 粉丝数
    public int focus_count;             // 关注数
    public int product_count;           // 作品数
    public int point;
    public int gender;                  // 性别
    public boolean guanzhu;             // 是否加关注
    public int profession;              // 职业 id
    public String homePageLink;         // 空间分享的链接
    public int scroe;                   // 积分
    public List<NetHonor> honors;       // 荣誉

    /**
     * clone() is shallow, so honors and the strings are shared with the copy. Since the class
     * implements Cloneable, the catch path is not expected. If it ran, the same instance would be
     * returned instead of a copy.
     */
    public NetUser copy() {
        try {
            return (NetUser) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Only the assigned fields move over; email, mobile, school, honors, point and the recommend,
     * article and product counts are dropped.
     */
    public TrustedUser toTrustedUser() {
        final TrustedUser user = new TrustedUser();
        user.id = id;
        user.name = name;
        // face fills both avatar and avatarThumb; original_face is not used here.
        user.avatar = face;
        user.avatarThumb = face;
        user.birthday = birthday;
        user.shareUrl = homePageLink;
        user.sex = gender;
        user.signature = signature;
        user.description = description;
        user.fansCount = fans_count;
        user.popularityCount = popularity;
        user.followCount = focus_count;
        // scroe is the source of score; point is not mapped.
        user.score = scroe;
        user.professionId = profession;
        return user;
    }
}
