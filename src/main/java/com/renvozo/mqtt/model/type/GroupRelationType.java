package com.renvozo.mqtt.model.type;

/**
 * Relation packet types of a group: what happened to the group or one of its members.
 */
public enum GroupRelationType {
    CreateGroup(1),
    JoinGroup(2),
    QuitGroup(3),
    RemoveGroup(4),
    DismissGroup(5);

    private final int type;

    GroupRelationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
