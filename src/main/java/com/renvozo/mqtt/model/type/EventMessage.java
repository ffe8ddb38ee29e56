/*
 * Carries one event notification: the sender and target ids, a message id, an int event kind, an
 * int session kind and a payload. The constructor takes the payload as a plain Object and casts it
 * to BasePayLoad. A null argument passes through, but an object of any other type throws
 * ClassCastException at construction. toString lists every field for logging, using the payload's
 * own toString.
 */
package com.renvozo.mqtt.model.type;

import com.renvozo.mqtt.model.payload.BasePayLoad;

public class EventMessage extends BaseTypeMessage {
    /**
     * 发送者id
     */
    public String sendId;
    /**
     * 推送目标群组或者个人
     */
    public String receiveId;
    public String messageId;
    /**
     * 通知类型
     */
    public int type;
    /**
     * 会话类型，个人，群组，系统
     */
    public int sessionType;
    /**
     * 通知内容
     */
    public BasePayLoad payload;

    public EventMessage(String sendId, String receiveId, String messageId, int type, int sessionType, Object message) {
        this.sendId = sendId;
        this.receiveId = receiveId;
        this.messageId = messageId;
        // The event kind is stored unchecked, so any int is kept, even one outside
        // EventMessageType's codes 0 to 9.
        this.type = type;
        this.sessionType = sessionType;
        this.payload = (BasePayLoad) message;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("EventMessage{sendId='");
        builder.append(sendId);
        builder.append('\'');
        builder.append(", receiveId='");
        builder.append(receiveId);
        builder.append('\'');
        builder.append(", messageId='");
        builder.append(messageId);
        builder.append('\'');
        builder.append(", type=");
        builder.append(type);
        builder.append(", sessionType=");
        builder.append(sessionType);
        builder.append(", payload=");
        builder.append(payload);
        builder.append('}');
        return builder.toString();
    }
}
