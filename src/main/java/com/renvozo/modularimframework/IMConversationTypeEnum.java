package com.renvozo.modularimframework;

/**
 * Kind of conversation; the value is the session type on the wire (1 one-to-one, 2 group).
 */
public enum IMConversationTypeEnum {
    Private(1),
    Group(2);

    public final int type;

    IMConversationTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
