/*
 * Declares the serializable contract for a chat conversation record: id, owner, member users,
 * type, group relation, unread and review counts, highest local message id, do-not-disturb flag
 * and local id, each with a getter and setter except the relation id, which is read-only here.
 */
package com.renvozo.modularimframework.bean.delegates;

import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public interface IIMConversationBean extends Serializable {
    String getConversationId();

    void setConversationId(String conversationId);

    String getOwner();

    void setOwner(String owner);

    List<UserBean> getUser();

    void setUser(List<UserBean> user);

    int getConversationType();

    void setConversationType(int conversationType);

    GroupRelationshipBean getGroup();

    void setGroup(GroupRelationshipBean group);

    boolean isUnfollowedConversation();

    void setUnfollowedConversation(boolean isUnfollowedConversation);

    String getRelationId();

    int getUnreadCount();

    void setUnreadCount(int unreadCount);

    /**
     * Unlike the int unread count, the group review count travels as a String.
     */
    String getGroupReviewCount();

    void setGroupReviewCount(String reviewCount);

    String getMaxLocalMsgId();

    void setMaxLocalMsgId(String id);

    boolean getNoDisturbance();

    /**
     * 是否免打扰
     */
    void setNoDisturbance(boolean noDisturbance);

    long getLocalId();

    void setLocalId(long id);
}
