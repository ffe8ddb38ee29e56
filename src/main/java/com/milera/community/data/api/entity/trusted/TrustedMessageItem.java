/*
 * Plain data for one message entry: the object it refers to with a detail url, the author, sender
 * and receiver ids with their statuses, a session id, and text fields for title, time, content and
 * source.
 */
package com.milera.community.data.api.entity.trusted;

/**
 * 打招呼的人
 */
public class TrustedMessageItem {
    public int id;
    public int objectId;
    public String detailUrl;
    public TrustedUser auth;

    public int type;
    public int objectType;
    public int replyCreator;
    public int memberFrom;
    public int memberTo;
    public int statusFrom;
    public int statusTo;
    public int sessionId;

    public long createTime;
    public String title;
    public String time;
    public String content;
    public String source;
}
