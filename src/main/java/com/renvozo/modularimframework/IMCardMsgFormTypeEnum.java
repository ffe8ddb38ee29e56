package com.renvozo.modularimframework;

/**
 * Form of a card message (the retouch-order cards).
 */
public enum IMCardMsgFormTypeEnum {
    PayForEdit(1),
    PayForPictureEdit(2);

    public final int type;

    IMCardMsgFormTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
