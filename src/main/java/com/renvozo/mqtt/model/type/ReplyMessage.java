/*
 * Carries a receipt for one sent message. It holds the message id, a result code with its reason
 * text, a package id, the session id and the id of the preceding message. The constructor's
 * messageId parameter fills the field message_id. Only preMessageId is marked nullable. toString
 * quotes every string field and prints the code bare.
 */
package com.renvozo.mqtt.model.type;

import androidx.annotation.Nullable;

public class ReplyMessage extends BaseTypeMessage {
    /**
     * 回执消息的id
     */
    public String message_id;
    /**
     * 回执消息的code
     */
    public int code;
    /**
     * code对应的原因
     */
    public String reason;
    /**
     * 回执消息的包id
     */
    public String packageId;
    /**
     * 会话id
     */
    public String sessionId;
    /**
     * 对应的前一条消息的id
     */
    public String preMessageId;

    public ReplyMessage(String messageId, int code, String reason, String packageId, String sessionId, @Nullable String preMessageId) {
        this.message_id = messageId;
        this.code = code;
        this.reason = reason;
        this.packageId = packageId;
        this.sessionId = sessionId;
        // preMessageId may be null, which toString prints as 'null' inside quotes.
        this.preMessageId = preMessageId;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("ReplyMessage{");
        builder.append("message_id='");
        builder.append(message_id);
        builder.append('\'');
        builder.append(", code=");
        builder.append(code);
        builder.append(", reason='");
        builder.append(reason);
        builder.append('\'');
        builder.append(", packageId='");
        builder.append(packageId);
        builder.append('\'');
        builder.append(", sessionId='");
        builder.append(sessionId);
        builder.append('\'');
        builder.append(", preMessageId='");
        builder.append(preMessageId);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
