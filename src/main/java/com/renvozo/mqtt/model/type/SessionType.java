package com.renvozo.mqtt.model.type;

/**
 * Session type of a packet: one-to-one, group or signal.
 */
public enum SessionType {
    Private(1),
    Group(2),
    Signal(3);

    public final int type;

    SessionType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
