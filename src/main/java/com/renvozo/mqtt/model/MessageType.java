package com.renvozo.mqtt.model;

import androidx.annotation.Keep;

/**
 * Packet types of the IM protocol. {@link Message#parseMessageType(int)} maps a type by ordinal, so
 * the constants stay in the order of their {@code type} values: 0 normal chat, 1 read receipt,
 * 2 group relation, 3 server reply to a publish, 4 session notify list, 5 pull request, 6 unread
 * list (the answer to a pull), 7 session pull, 8 event, 9 signal.
 */
@Keep
public enum MessageType {
    Normal(0),
    Readed(1),
    Relation(2),
    Reply(3),
    Notify(4),
    Pull(5),
    UnRead(6),
    PullSession(7),
    Event(8),
    Signal(9);

    public final int type;

    MessageType(int type) {
        this.type = type;
    }
}
