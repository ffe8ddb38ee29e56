/*
 * Carries one chat message: the sender, target and session ids, an int message kind, an int
 * session kind and a payload. Every field except the two ints is marked nullable. The constructor
 * casts its Object argument to BasePayLoad, so null is allowed but any other type throws
 * ClassCastException. toString prints each field in turn, including the payload's own text.
 */
package com.renvozo.mqtt.model.type;

import androidx.annotation.Nullable;

import com.renvozo.mqtt.model.payload.BasePayLoad;

public class NormalMessage extends BaseTypeMessage {
    /**
     * 发送者id
     */
    @Nullable
    public String sendId;
    /**
     * 推送目标群组或者个人
     */
    @Nullable
    public String receiveId;
    /**
     * 会话id
     */
    @Nullable
    public String sessionId;
    /**
     * 消息类型
     */
    public int type;
    /**
     * 会话类型，个人，群组，系统
     */
    public int sessionType;
    /**
     * 消息内容
     */
    @Nullable
    public BasePayLoad Payload;

    public NormalMessage(@Nullable String sendId, @Nullable String receiveId, @Nullable String sessionId, int type, int sessionType, @Nullable Object message) {
        this.sendId = sendId;
        this.receiveId = receiveId;
        this.sessionId = sessionId;
        // The kind is stored unchecked; NormalMessageType codes run from 0 to 9, but any int is
        // kept.
        this.type = type;
        this.sessionType = sessionType;
        this.Payload = (BasePayLoad) message;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("NormalMessage{sendId='");
        builder.append(sendId);
        builder.append('\'');
        builder.append(", receiveId='");
        builder.append(receiveId);
        builder.append('\'');
        builder.append(", sessionId='");
        builder.append(sessionId);
        builder.append('\'');
        builder.append(", type=");
        builder.append(type);
        builder.append(", sessionType=");
        builder.append(sessionType);
        builder.append(", Payload=");
        builder.append(Payload);
        builder.append('}');
        return builder.toString();
    }
}
