/*
 * Holds one comment notification: a nested MsgBean with the message fields, statuses for the
 * commented content, a content card, and the sending and replied-to users. toTrustedCommentMessage
 * flattens all of this into one TrustedCommentMessage. It takes most values from msg and converts
 * the card and the users through their own conversion methods.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedCommentMessage;

public class NetCommentMessage {
    public MsgBean msg;

    // 内容状态
    public int contentStatus;

    // 内容评论状态
    public int contentReplyStatus;

    public NetObjectItem contentCard;

    public int id;

    public int status;

    public int zteamMemberId;

    public NetUser member;

    public NetUser replyMember;

    public String showTime;

    /**
     * msg, member and contentCard are dereferenced without checks, so they must be set before this
     * is called. Only replyMember may be null, and then replyUser is left unset.
     */
    public TrustedCommentMessage toTrustedCommentMessage() {
        TrustedCommentMessage message = new TrustedCommentMessage();
        // The trusted id comes from msg.id, not from this object's own id field.
        message.id = msg.id;
        message.content = msg.content;
        message.contentStatus = contentStatus;
        message.contentReply = msg.contentReply;
        message.contentReplyStatus = contentReplyStatus;
        message.createTime = msg.createTime;
        // member supplies both memberId here and the full user object converted below.
        message.memberId = member.id;
        message.memberFrom = msg.memberFrom;
        message.memberTo = msg.memberTo;
        message.objectId = msg.objectId;
        message.objectType = msg.objectType;
        message.replyCreator = msg.replyCreator;
        message.sessionId = msg.sessionId;
        message.source = msg.source;
        message.statusFrom = msg.statusFrom;
        message.statusTo = msg.statusTo;
        message.title = msg.title;
        message.type = msg.type;
        message.objectItem = contentCard.toTrustedObjectItem();
        message.user = member.toTrustedUser();
        if (replyMember != null) {
            message.replyUser = replyMember.toTrustedUser();
        }
        message.showTime = showTime;
        message.status = status;
        message.zteamMemberId = zteamMemberId;
        return message;
    }

    /**
     * Message fields nested under msg; toTrustedCommentMessage copies each of them by name into
     * TrustedCommentMessage.
     */
    public static class MsgBean {
        public int type;
        public long createTime;
        public int sessionId;
        public int memberFrom;
        public int memberTo;
        public String title;
        public String content;
        public int statusFrom;
        public int statusTo;
        public String source;
        public int objectId;
        public int objectType;
        public int id;
        public int replyCreator;
        public String contentReply;
    }
}
