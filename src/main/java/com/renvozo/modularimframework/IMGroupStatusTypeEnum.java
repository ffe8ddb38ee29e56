package com.renvozo.modularimframework;

/**
 * State of a group conversation.
 */
public enum IMGroupStatusTypeEnum {
    PrivateGroup(0),
    DissolvedGroup(1);

    public final int type;

    IMGroupStatusTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
