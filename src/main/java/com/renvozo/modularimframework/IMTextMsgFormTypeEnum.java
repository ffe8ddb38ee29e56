package com.renvozo.modularimframework;

/**
 * Form of a text message: a plain bubble, a centred notice, or a notice that opens an announcement.
 */
public enum IMTextMsgFormTypeEnum {
    NONE(0),
    Normal(1),
    CenterNotice(2),
    JumpAnnouncementNotice(3);

    public final int type;

    IMTextMsgFormTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
