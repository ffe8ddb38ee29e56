/*
 * Holds one message list entry with its sender and a nested MsgBean, and flattens both into a
 * TrustedMessageItem, converting the sender through NetUser.toTrustedUser.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedMessageItem;

public class NetMessageItemWrapper {
    public NetUser member;
    public MsgBean msg;
    public String showTime;
    public int status;
    public int id;
    public int zteamMemberId;
    public String detailUrl;

    public TrustedMessageItem toTrustedMessageItem() {
        TrustedMessageItem item = new TrustedMessageItem();
        // member and msg are read without null checks and must be set.
        item.auth = member.toTrustedUser();
        // For msg.type 9, the sender's name is overwritten with the fixed label 公告. This has to
        // follow the toTrustedUser call, or the conversion would replace the label.
        if (msg.type == 9) {
            item.auth.name = "公告";
        }
        item.detailUrl = detailUrl;
        // showTime goes to time as display text, while the numeric msg.createTime goes to
        // createTime.
        item.time = showTime;
        item.content = msg.content;
        item.createTime = msg.createTime;
        // id comes from this wrapper; msg.id is not copied.
        item.id = id;
        item.memberFrom = msg.memberFrom;
        item.memberTo = msg.memberTo;
        item.objectId = msg.objectId;
        item.objectType = msg.objectType;
        item.replyCreator = msg.replyCreator;
        item.sessionId = msg.sessionId;
        item.source = msg.source;
        item.statusFrom = msg.statusFrom;
        item.statusTo = msg.statusTo;
        item.title = msg.title;
        item.type = msg.type;
        return item;
    }

    public static class MsgBean {
        public long createTime;
        public int objectId;
        public int memberFrom;
        public int id;
        public int statusFrom;
        public int replyCreator;
        public int statusTo;
        public int type;
        public String title;
        public int memberTo;
        public int sessionId;
        public int objectType;
        public String content;
        public String source;
    }
}
