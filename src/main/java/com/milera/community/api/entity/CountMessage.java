/*
 * Unread counters per message category. Nothing here checks that total equals the sum of the
 * others.
 */
package com.milera.community.api.entity;

public class CountMessage {

    /**
     * 消息总数
     */
    public int total;

    /**
     * 消息
     */
    public int message;

    /**
     * 通知
     */
    public int notice;

    /**
     * 回复
     */
    public int reply;

    /**
     * 评论
     */
    public int comment;

    /**
     * 点赞
     */
    public int recommend;

    /**
     * 留言本
     */
    public int gbook;

    /**
     * 关注
     */
    public int friend;
    /**
     * @
     */
    public int at;
    /**
     * 系统消息
     */
    public int system;
    /**
     * 小组消息
     */
    public int group;
    /**
     * 作品点赞
     */
    public int type100;
}
