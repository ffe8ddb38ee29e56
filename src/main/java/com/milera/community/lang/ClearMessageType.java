package com.milera.community.lang;

/**
 * Categories of messages to clear; the numbering differs from MessageType codes.
 */
public interface ClearMessageType {
    int USER_MESSAGE = 0;
    int COMMENT = 1; // 评论
    int FANS = 2; // 关注
    int LIKED = 3; // 赞/点赞
    int NOTICE = 4; // 通知
    int SYSTEM = 5; // 系统
    int TEAM = 6; // 团队
}
