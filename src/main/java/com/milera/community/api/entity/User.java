/*
 * Profile of one user as sent by the server, with counts, location codes, tags and a list of Honor
 * entries. Some fields are marked as carrying no useful value.
 */
package com.milera.community.api.entity;

import java.util.List;

public class User {

    public String birthday;
    public int profession;
    public String face;
    public int article_count;
    public String description;
    public String original_face;
    public int id;
    public int recommend;
    public int city;
    public int gender;
    public String name;
    /**
     * 无效字段, 2010-08-16 00:00:00
     */
    public String signature;
    public int recommend_count;
    public int product_count;
    /**
     * May be null when the payload omits it; nothing here replaces it with an empty list.
     */
    public List<Honor> honors;
    public String tags;
    public int schoolId;
    public String school;
    //关注数量
    public int focus_count;
    //分数
    public int point;
    //粉丝数量
    public int fans_count;
    public String domain;
    /**
     * 无效字段, null
     */
    public String mobile;
    public int popularity;
    /**
     * 无效字段, 0
     */
    public int scroe;
    /**
     * 无效字段
     */
    public String homePageLink;
    public String email;
    /**
     * Holds the payload's guanzhu flag as a plain boolean.
     */
    public boolean guanzhu;
    public int home_city;
    public int home_province;
}
