/*
 * Records who read a conversation, as the reader's id, and the session kind as an int; toString
 * shows both.
 */
package com.renvozo.mqtt.model.type;

public class ReadedMessage extends BaseTypeMessage {
    /**
     * 已读者的id
     */
    public String readedUid;
    /**
     * 会话类型，个人，群组，系统
     */
    public int sessionType;

    @Override
    public String toString() {
        // readedUid is printed inside quotes, so a null id appears as 'null'.
        final StringBuilder builder = new StringBuilder("ReadedMessage{");
        builder.append("readedUid='");
        builder.append(readedUid);
        builder.append('\'');
        builder.append(", sessionType=");
        builder.append(sessionType);
        builder.append('}');
        return builder.toString();
    }

    public ReadedMessage(String readedUid, int sessionType) {
        this.readedUid = readedUid;
        this.sessionType = sessionType;
    }
}
