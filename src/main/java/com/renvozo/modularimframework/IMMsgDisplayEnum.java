package com.renvozo.modularimframework;

/**
 * Which side of a conversation shows a message.
 */
public enum IMMsgDisplayEnum {
    SHOW_BOTH(0),
    SHOW_SENDER(1),
    SHOW_RECEIVER(2),
    NO_SHOW_BOTH(3);

    public final int type;

    IMMsgDisplayEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
