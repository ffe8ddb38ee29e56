/*
 * Describes a change to a group relation: the group id, the id of the person acting, an int change
 * kind and a payload. The full constructor fills every field. The empty constructor leaves them
 * null and zero, to be filled through the public fields. toString prints each field.
 */
package com.renvozo.mqtt.model.type;

import com.renvozo.mqtt.model.payload.BasePayLoad;

public class RelationMessage extends BaseTypeMessage {
    /**
     * 要变化的群id
     */
    public String  groupId;
    /**
     * 操作变化的人id
     */
    public String operationId;
    /**
     * 变化的类型
     */
    public int relationType;
    /**
     * 通知的内容
     */
    public BasePayLoad payload;


    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("RelationMessage{");
        builder.append("groupId='");
        builder.append(groupId);
        builder.append('\'');
        builder.append(", operationId='");
        builder.append(operationId);
        builder.append('\'');
        builder.append(", relationType=");
        builder.append(relationType);
        builder.append(", payload=");
        builder.append(payload);
        builder.append('}');
        return builder.toString();
    }

    public RelationMessage(String groupId, String operationId, int relationType, BasePayLoad payload) {
        this.groupId = groupId;
        this.operationId = operationId;
        this.relationType = relationType;
        // The payload is already typed BasePayLoad, so unlike the constructors that take an
        // Object, no cast happens here and none can fail.
        this.payload = payload;
    }

    public RelationMessage() {
    }
}
