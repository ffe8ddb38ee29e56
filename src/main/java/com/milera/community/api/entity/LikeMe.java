package com.milera.community.api.entity;

/**
 * fromName can hold several users who liked the same item. _subTitleExpand is absent from the
 * server sample and starts false.
 */
public class LikeMe {

    /**
     * id 14515059
     * memberFrom 228298
     * statusFrom 2
     * sessionId 55717853
     * type 8
     * replyCreator ""
     * memberTo 228298
     * statusTo 2
     * title "【1408新模版试验4】分享照片"
     * content "不错"
     * contentReply ""
     * objectId 52508378
     * objectType 29
     * createTime "2016-05-27 14:56:35"
     * cover ””
     */
    public int id;
    public int memberFrom;
    public int statusFrom;
    public int sessionId;
    public int type;
    public String replyCreator;
    public int memberTo;
    public int statusTo;
    public String title;
    public String content;
    public String contentReply;
    public int objectId;
    public int objectType;
    public String createTime;
    public String face;
    public String cover;
    /**
     * 多个用户点同一个赞
     */
    public String fromName;

    public boolean _subTitleExpand;
}
