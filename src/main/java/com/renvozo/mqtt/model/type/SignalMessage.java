/*
 * Carries one signal between two parties. It holds the sender and receiver ids, the signal's own
 * id, the ids of the previous message in forward and reverse order, an int session kind and a
 * payload. Unlike EventMessage and NormalMessage, the constructor takes the payload already typed
 * as BasePayLoad, so no cast can fail. Every field is public and stays mutable after construction.
 * toString quotes each string and appends the payload's own text.
 */
package com.renvozo.mqtt.model.type;

import com.renvozo.mqtt.model.payload.BasePayLoad;

public class SignalMessage extends BaseTypeMessage {



    /**
     * 发送者id
     */
    public String sendId;
    /**
     * 接收者id
     */
    public String receiveId;
    /**
     * 这条消息的id
     */
    public String signalId;
    /**
     * 正序的上一条消息
     */
    public String preMessageId;
    /**
     * 逆序的上一条消息
     */
    public String maxMessageId;

    /**
     * The session kind is stored as an unchecked int, as in the other message classes here.
     */
    public int sessionType;
    public BasePayLoad payload;

    public SignalMessage(String sendId, String receiveId, String signalId, String preMessageId, String maxMessageId, int sessionType, BasePayLoad payload) {
        this.sendId = sendId;
        this.receiveId = receiveId;
        this.signalId = signalId;
        this.preMessageId = preMessageId;
        this.maxMessageId = maxMessageId;
        this.sessionType = sessionType;
        this.payload = payload;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("SignalMessage{");
        builder.append("sendId='");
        builder.append(sendId);
        builder.append('\'');
        builder.append(", receiveId='");
        builder.append(receiveId);
        builder.append('\'');
        builder.append(", signalId='");
        builder.append(signalId);
        builder.append('\'');
        builder.append(", preMessageId='");
        builder.append(preMessageId);
        builder.append('\'');
        builder.append(", maxMessageId='");
        builder.append(maxMessageId);
        builder.append('\'');
        builder.append(", sessionType=");
        builder.append(sessionType);
        builder.append(", payload=");
        builder.append(payload);
        builder.append('}');
        return builder.toString();
    }
}
