/*
 * Names ten event kinds, each holding its int code 0 to 9 in declaration order, so each code
 * equals the constant's ordinal.
 */
package com.renvozo.mqtt.model.type;

public enum EventMessageType {
    DelMessage(0),
    DelSession(1),
    Recall(2),
    Subscribe(3),
    SpoilMedia(4),
    GroupAudit(5),
    ClearUnRead(6),
    PullSession(7),
    TopSession(8),
    UnTopSession(9);


    public int type;

    EventMessageType(int type) {
        this.type = type;
    }
}
