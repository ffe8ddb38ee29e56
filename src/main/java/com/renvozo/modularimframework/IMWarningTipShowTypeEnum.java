package com.renvozo.modularimframework;

/**
 * Who sees a message's warning tip.
 */
public enum IMWarningTipShowTypeEnum {
    NoShow(0),
    Show(1),
    SenderShow(2),
    ReceiverShow(3);

    public final int type;

    IMWarningTipShowTypeEnum(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
