package com.renvozo.modularimframework.bean.delegates;

import com.renvozo.modularimframework.bean.IMPayload;

import java.io.Serializable;

/**
 * Message record. It carries both a numeric local id and a string server id, and the chat list
 * treats a match on either as the same item.
 */
public interface IIMMessageBean extends Serializable {
    String getMessageId();

    void setMessageId(String messageId);

    long getLocalId();

    void setLocalId(long localId);

    String getOwner();

    void setOwner(String owner);

    int getConversationType();

    void setConversationType(int conversationType);

    String getConversationId();

    void setConversationId(String conversationId);

    int getMessageType();

    void setMessageType(int messageType);

    /**
     * The chat list reports a change in send state as payload code 1.
     */
    int getSendState();

    void setSendState(int sendState);

    String getSenderId();

    void setSenderId(String senderId);

    String getReceivedId();

    void setReceivedId(String receivedId);

    long getSendTime();

    void setSendTime(long sendTime);

    long getLocalTime();

    void setLocalTime(long localTime);

    boolean isUnreadMessage();

    void setUnreadMessage(boolean isUnreadMessage);

    boolean isHidden();

    void setHidden(boolean isHidden);

    IMPayload getPayload();

    void setPayload(IMPayload payload);
}
