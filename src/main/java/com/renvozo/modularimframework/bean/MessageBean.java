/*
 * Holds one IM message behind the IIMMessageBean accessors: ids, sender and receiver, type,
 * payload, timestamps, send state, and hidden and unread flags. Each new bean is stamped at
 * construction. localId and the two time fields read the clock, and owner comes from IMHelper's
 * current user key. messageId and conversationId both start as the text of localId until setters
 * replace them. The String setters reject null through Kotlin's check.
 */
package com.renvozo.modularimframework.bean;

import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.IMMessageSendStateEnum;
import com.renvozo.modularimframework.IMNormalMessageTypeEnum;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.jvm.internal.Intrinsics;

public final class MessageBean implements IIMMessageBean {
    /**
     * Creation time in milliseconds. The two id fields below are derived from it.
     */
    private long localId = System.currentTimeMillis();
    private String owner = IMHelper.INSTANCE.getUserKey();
    /**
     * Field initializers run top to bottom, so getLocalId already sees the value set above. If
     * this field were moved above localId, it would read 0 and become "0". For example, a localId
     * of 42 gives messageId "42".
     */
    private String messageId = String.valueOf(getLocalId());
    private String senderId = "";
    private String receivedId = "";
    private int messageType = IMNormalMessageTypeEnum.Text.getType();
    /**
     * Starts null. It is set only through setPayload.
     */
    private IMPayload payload;
    /**
     * Seeded from localId the same way, so a fresh message's conversationId equals its messageId.
     */
    private String conversationId = String.valueOf(getLocalId());
    /**
     * Each time field reads the clock separately, so sendTime, localTime and localId may differ
     * slightly.
     */
    private long sendTime = System.currentTimeMillis();
    private long localTime = System.currentTimeMillis();
    /**
     * New messages start in the Sending state until setSendState changes it.
     */
    private int sendState = IMMessageSendStateEnum.Sending.getType();
    /**
     * Has no enum default here, so it starts at 0.
     */
    private int conversationType;
    private boolean isHidden;
    private boolean isUnreadMessage;

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public int getConversationType() {
        return conversationType;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    @Override
    public long getLocalTime() {
        return localTime;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public IMPayload getPayload() {
        return payload;
    }

    @Override
    public String getReceivedId() {
        return receivedId;
    }

    @Override
    public int getSendState() {
        return sendState;
    }

    @Override
    public long getSendTime() {
        return sendTime;
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public boolean isHidden() {
        return isHidden;
    }

    @Override
    public boolean isUnreadMessage() {
        return isUnreadMessage;
    }

    @Override
    public void setConversationId(String value) {
        // Null is rejected with Kotlin's "<set-?>" check, as in the other String setters of this
        // class.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        conversationId = value;
    }

    @Override
    public void setConversationType(int value) {
        conversationType = value;
    }

    @Override
    public void setHidden(boolean value) {
        isHidden = value;
    }

    @Override
    public void setLocalId(long value) {
        localId = value;
    }

    @Override
    public void setLocalTime(long value) {
        localTime = value;
    }

    @Override
    public void setMessageId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        messageId = value;
    }

    @Override
    public void setMessageType(int value) {
        messageType = value;
    }

    @Override
    public void setOwner(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        owner = value;
    }

    @Override
    public void setPayload(IMPayload value) {
        payload = value;
    }

    @Override
    public void setReceivedId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        receivedId = value;
    }

    @Override
    public void setSendState(int value) {
        sendState = value;
    }

    @Override
    public void setSendTime(long value) {
        sendTime = value;
    }

    @Override
    public void setSenderId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        senderId = value;
    }

    @Override
    public void setUnreadMessage(boolean value) {
        isUnreadMessage = value;
    }
}
