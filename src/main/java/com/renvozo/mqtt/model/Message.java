/*
 * Holds one converted message: its timestamps, ids, type code, a typed payload and raw cookie
 * bytes, plus a toString for logging.
 */
package com.renvozo.mqtt.model;

import androidx.annotation.Keep;

import com.renvozo.mqtt.model.type.BaseTypeMessage;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Description: mqtt消息的转化类
 */
@Keep
public class Message {
    public long createdAt;
    public long expiredAt;
    public String packageId;
    public String maxReadedId;
    public String messageId;
    public int type;
    public BaseTypeMessage payload;
    public byte[] cookies;

    public Message(long createdAt, long expiredAt, String messageId, int type, Object payload, String packageId, String maxReadedId, byte[] cookies) {
        this.createdAt = createdAt;
        this.expiredAt = expiredAt;
        this.messageId = messageId;
        this.type = type;
        // The cast throws ClassCastException if payload isn't a BaseTypeMessage; a null payload
        // passes through as null.
        this.payload = (BaseTypeMessage) payload;
        this.packageId = packageId;
        this.maxReadedId = maxReadedId;
        this.cookies = cookies;
    }

    @Override
    public String toString() {
        // Arrays.toString prints cookies element by element, e.g. [1, 2], or null when there are
        // none.
        return "Message{" +
                "createdAt=" + createdAt +
                ", expiredAt=" + expiredAt +
                ", packageId=" + packageId +
                ", maxReadedId=" + maxReadedId +
                ", messageId='" + messageId +
                ", type=" + type +
                ", payload=" + payload +
                ", cookies=" + Arrays.toString(cookies) +
                '}';
    }

    public MessageType parseMessageType(int type) {
        // Maps the code to a MessageType by declaration order, so 0 is the first constant; a
        // negative code or one past the last constant throws ArrayIndexOutOfBoundsException.
        return MessageType.values()[type];
    }


    public HashMap<String, String> parseCookie(String cookie) {
        HashMap<String, String> cookieMap = new HashMap<>();
        return cookieMap;
    }
}
