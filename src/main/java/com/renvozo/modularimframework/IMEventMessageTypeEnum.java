package com.renvozo.modularimframework;

/**
 * Event message type on the wire: operations on messages and sessions.
 */
public enum IMEventMessageTypeEnum {
    Recall(1),
    DelMessage(2),
    DelSession(3),
    SpoilMedia(4),
    GroupReviewMessage(5);

    public final int type;

    IMEventMessageTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
