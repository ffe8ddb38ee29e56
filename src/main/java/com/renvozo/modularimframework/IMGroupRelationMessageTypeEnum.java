package com.renvozo.modularimframework;

/**
 * Group relation message type on the wire.
 */
public enum IMGroupRelationMessageTypeEnum {
    Create(1),
    Join(2),
    Quit(3),
    Remove(4),
    Dissolve(5);

    public final int type;

    IMGroupRelationMessageTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
