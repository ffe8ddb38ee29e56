/*
 * A serializable relationship record filled from JSON. It pairs an id and a conversation type,
 * which defaults to the private type, with an optional group and a participant list. Gson reads
 * followType and msgTrouble from snake_case keys. It is not a Room entity, and its final accessors
 * do no validation, so a null group or participant list passes through unchanged.
 */
package com.im.imui.ui.db;

import com.google.gson.annotations.SerializedName;

import com.renvozo.modularimframework.IMConversationTypeEnum;
import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public final class IMRelationshipBean implements Serializable {

    private long id;
    /**
     * Set at construction, so a JSON object without a type still reads as the private type after
     * Gson parsing.
     */
    private int type= IMConversationTypeEnum.Private.getType();
    private GroupRelationshipBean group;
    private List<UserBean> participant;

    /**
     * The JSON key is follow_type. Without the annotation, Gson would look for followType and
     * leave 0.
     */
    @SerializedName("follow_type")
    private int followType;

    /**
     * The JSON key is msg_trouble, and a missing key leaves the int at 0.
     */
    @SerializedName("msg_trouble")
    private int msgTrouble;

    public final int getFollowType() {
        return followType;
    }

    public final void setFollowType(int followType) {
        this.followType = followType;
    }

    public final int getMsgTrouble() {
        return msgTrouble;
    }

    public final void setMsgTrouble(int msgTrouble) {
        this.msgTrouble = msgTrouble;
    }

    public final long getId() {
        return id;
    }
    public final void setId(long id) {
        this.id = id;
    }
    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final GroupRelationshipBean getGroup() {
        return group;
    }

    public final void setGroup(GroupRelationshipBean group) {
        this.group = group;
    }

    public final List<UserBean> getParticipant() {
        return participant;
    }

    public final void setParticipant(List<UserBean> participant) {
        this.participant = participant;
    }

}
