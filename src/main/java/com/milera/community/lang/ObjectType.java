package com.milera.community.lang;

/**
 * Object type codes; the values are fixed numbers, not ordinal positions.
 */
public interface ObjectType {
    int USER = 1; // 用户
    int WORK = 3; // 作品
    int COMMENT = 5; // 评论
    int ARTICLE = 8; // 帖子
    int USER_MESSAGE = 18; // 私信
    int LIFE = 20; // 动态
    int TEAM = 22; // 团队

}
