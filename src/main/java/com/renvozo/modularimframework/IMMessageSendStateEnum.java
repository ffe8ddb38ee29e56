package com.renvozo.modularimframework;

/**
 * Send state of a message in the IM database.
 */
public enum IMMessageSendStateEnum {
    Success(0),
    Sending(1),
    Failed(2),
    ReSending(3),
    Zombie(4);

    public final int type;

    IMMessageSendStateEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
