/*
 * Holds one conversation's state behind the IIMConversationBean accessors: ids and type,
 * participants, group data, the newest local message id, unread and review counts, and the mute
 * and unfollowed flags. Fields are stamped when the bean is built, using the clock and the user
 * key from IMHelper. The setters for the non-null String fields reject null. getRelationId is not
 * stored: AppUtils3 derives it from the bean each time it is called.
 */
package com.renvozo.modularimframework.bean;

import app.misc.util.AppUtils3;

import com.renvozo.modularimframework.IMConversationTypeEnum;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ConversationBean implements IIMConversationBean {
    /**
     * Defaults to the creation time in milliseconds. Two beans built in the same millisecond share
     * a localId until setLocalId is called.
     */
    private long localId = System.currentTimeMillis();
    /**
     * Read once at construction from IMHelper, so a later change of the current user key does not
     * update existing beans.
     */
    private String owner = IMHelper.INSTANCE.getUserKey();
    private String conversationId = "";
    /**
     * New beans start as private conversations unless setConversationType changes this.
     */
    private int conversationType = IMConversationTypeEnum.Private.getType();
    private List<UserBean> user;
    private String maxLocalMsgId = "0";
    private int unreadCount;
    /**
     * Kept as a string that starts empty rather than null.
     */
    private String groupReviewCount = "";
    private GroupRelationshipBean group;
    private boolean noDisturbance;
    private boolean isUnfollowedConversation;

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public int getConversationType() {
        return conversationType;
    }

    @Override
    public GroupRelationshipBean getGroup() {
        return group;
    }

    @Override
    public String getGroupReviewCount() {
        return groupReviewCount;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    @Override
    public String getMaxLocalMsgId() {
        return maxLocalMsgId;
    }

    @Override
    public boolean getNoDisturbance() {
        return noDisturbance;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    /**
     * Computed by AppUtils3 on every call, not stored, so it reflects the bean's current fields.
     */
    @Override
    public String getRelationId() {
        return AppUtils3.getConversationId(this);
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public List<UserBean> getUser() {
        return user;
    }

    @Override
    public boolean isUnfollowedConversation() {
        return isUnfollowedConversation;
    }

    @Override
    public void setConversationId(String value) {
        // Kotlin's null check throws, naming the parameter "<set-?>", when passed null. This keeps
        // the non-null defaults of the String fields intact. The same check guards the other
        // String setters here.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        conversationId = value;
    }

    @Override
    public void setConversationType(int value) {
        conversationType = value;
    }

    @Override
    public void setGroup(GroupRelationshipBean value) {
        // Unlike the String setters, this accepts null, so group can be cleared.
        group = value;
    }

    @Override
    public void setGroupReviewCount(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        groupReviewCount = value;
    }

    @Override
    public void setLocalId(long value) {
        localId = value;
    }

    @Override
    public void setMaxLocalMsgId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        maxLocalMsgId = value;
    }

    @Override
    public void setNoDisturbance(boolean value) {
        noDisturbance = value;
    }

    @Override
    public void setOwner(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        owner = value;
    }

    @Override
    public void setUnfollowedConversation(boolean value) {
        isUnfollowedConversation = value;
    }

    @Override
    public void setUnreadCount(int value) {
        unreadCount = value;
    }

    @Override
    public void setUser(List<UserBean> value) {
        // The caller's list reference is stored as given, so later changes to that list show up
        // through getUser.
        user = value;
    }
}
