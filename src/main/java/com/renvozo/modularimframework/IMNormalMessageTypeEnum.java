package com.renvozo.modularimframework;

/**
 * Content type of a normal (chat) message: the normal message type on the wire. Header is the list's header row, never sent.
 */
public enum IMNormalMessageTypeEnum {
    Text(1),
    Picture(2),
    Video(3),
    Card(4),
    SpoilMedia(5),
    Recalled(6),
    Deleted(7),
    Header(-1);

    public final int type;

    IMNormalMessageTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
