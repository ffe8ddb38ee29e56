package com.milera.community.lang;

/**
 * Message type codes; not consecutive and distinct from ClearMessageType.
 */
public interface MessageType {

    int SYSTEM = 1; // 系统消息
    int FANS = 2; // 粉丝
    int LIKED = 8; // 点赞
    int NOTICE = 9; // 通知
    int TEAM = 11; // 团队

}
