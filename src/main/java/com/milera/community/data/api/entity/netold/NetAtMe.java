package com.milera.community.data.api.entity.netold;

/**
 * One "@me" mention of the oldest message list.
 */
public class NetAtMe {
    public int id;
    public int objectId;
    public int objectType;
    public String content;
    public String createTime;
    public NetUser member;
}
