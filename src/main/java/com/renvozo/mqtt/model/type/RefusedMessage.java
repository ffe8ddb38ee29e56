/*
 * Holds a server refusal: the refused message's id, a numeric code and the reason as a boxed Byte
 * array. No constructor sets them, so the fields start as null or zero.
 */
package com.renvozo.mqtt.model.type;

import java.util.Arrays;

/**
 * 服务器拒绝消息的类型
 */
public class RefusedMessage extends BaseTypeMessage {
    public String MessageID;
    public int Code;
    public Byte[] Reason;

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("RefusedMessage{");
        builder.append("MessageID='");
        builder.append(MessageID);
        builder.append('\'');
        builder.append(", Code=");
        builder.append(Code);
        builder.append(", Reason=");
        // Arrays.toString prints each byte as a number, or prints null when Reason is unset.
        builder.append(Arrays.toString(Reason));
        builder.append('}');
        return builder.toString();
    }
}
