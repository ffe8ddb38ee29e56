/*
 * A Room entity for table tConversation. The unique index on owner plus conversationId lets the
 * same conversation id appear once for each owner, so one conversation can be stored separately
 * under different user keys. Further indexes support lookups by conversation id, the unfollowed
 * flag and the do-not-disturb flag. The user list and group fields are stored through the listed
 * type converters. Setters for the non-null string fields throw on null, and getRelationId is
 * computed from the whole bean by AppUtils3 on each call.
 */
package com.im.imui.ui.db;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.misc.util.AppUtils3;
import app.im.db.converter.GroupRelationshipConverter;
import app.im.db.converter.ReservedConverterB;
import app.im.db.converter.UserListConverter;

import com.renvozo.modularimframework.IMConversationTypeEnum;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.UserBean;
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@Keep
@Entity(
    tableName = "tConversation",
    indices = {
        @Index(value = {"owner", "conversationId"}, unique = true),
        @Index(value = {"conversationId"}),
        @Index(value = {"isUnfollowedConversation"}),
        @Index(value = {"noDisturbance"}),
    }
)
@TypeConverters({
    // The user list and the group are object fields that Room cannot store as plain columns, so
    // they depend on converters listed here.
    ReservedConverterB.class,
    UserListConverter.class,
    GroupRelationshipConverter.class,
})
public final class IMConversationBean implements IIMConversationBean {

    /**
     * 不允许将 0（long基础数据的默认值）赋给本字段，否则该字会被判定为空
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long localId;
    // The user key is read when the bean is constructed, not when it is saved. A bean created
    // under one user key keeps that owner unless setOwner is called.
    private String owner = IMHelper.INSTANCE.getUserKey();
    // Starts empty, and that empty value still takes part in the owner plus conversationId unique
    // index.
    private String conversationId ="";
    // New conversations default to the private type until setConversationType changes it.
    private int conversationType= IMConversationTypeEnum.Private.getType();
    // Stored as a string starting at "0". Nothing in this class compares or increments it.
    private String maxLocalMsgId = "0";
    private List<UserBean> user;
    private GroupRelationshipBean group;


    // Plain counter with no bounds check. Negative values are accepted as given.
    private int unreadCount;
    // The field name keeps the is prefix because the index declaration names this column. Renaming
    // the field would break that index.
    private boolean isUnfollowedConversation;
    private boolean noDisturbance;
    private String groupReviewCount="";

    @Override
    public boolean isUnfollowedConversation() {
        return isUnfollowedConversation;
    }

    @Override
    public void setUnfollowedConversation(boolean unfollowedConversation) {
        isUnfollowedConversation = unfollowedConversation;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    @Override
    public void setLocalId(long localId) {
        this.localId = localId;
    }


    @Override
    public  String getOwner() {
        return owner;
    }

    @Override
    public void setOwner(String owner) {
        // Throws on null, keeping owner non-null to match its non-null default.
        Intrinsics.checkNotNullParameter(owner, "<set-?>");
        this.owner = owner;
    }


    @Override
    public  String getConversationId() {
        return conversationId;
    }

    @Override
    public void setConversationId(String conversationId) {
        Intrinsics.checkNotNullParameter(conversationId, "<set-?>");
        this.conversationId = conversationId;
    }


    @Override
    public  int getConversationType() {
        return conversationType;
    }

    @Override
    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }


    @Override
    public  String getMaxLocalMsgId() {
        return maxLocalMsgId;
    }

    @Override
    public void setMaxLocalMsgId(String maxLocalMsgId) {
        Intrinsics.checkNotNullParameter(maxLocalMsgId, "<set-?>");
        this.maxLocalMsgId = maxLocalMsgId;
    }


    @Override
    public  int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }


    @Override
    public  GroupRelationshipBean getGroup() {
        return group;
    }
    @Override
    public void setGroup(GroupRelationshipBean group) {
        this.group = group;
    }


    @Override
    public  List<UserBean> getUser() {
        return user;
    }
    @Override
    public void setUser(List<UserBean> user) {
        this.user = user;
    }

    @Override
    public boolean getNoDisturbance() {
        return noDisturbance;
    }

    @Override
    public void setNoDisturbance(boolean noDisturbance) {
        this.noDisturbance = noDisturbance;
    }

    @Override
    public String getGroupReviewCount() {
        return groupReviewCount;
    }

    @Override
    public void setGroupReviewCount(String groupReviewCount) {
        Intrinsics.checkNotNullParameter(groupReviewCount, "<set-?>");
        this.groupReviewCount = groupReviewCount;
    }

    @Override
    public  String getRelationId() {
        // Not backed by a field of its own. It is derived from this bean on every call, so it
        // follows any change to the fields it uses.
        return AppUtils3.getConversationId(this);
    }

    // Room can build rows through this no-argument constructor, and the field defaults above apply
    // before column values are set.
    public IMConversationBean() {
    }
}
