package com.renvozo.modularimframework.bean.delegates;

import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * A conversation and its latest message flattened into one object. It has the same conversation
 * fields as IIMConversationBean but no local id.
 */
public interface IIMConversationDBView extends Serializable {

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

   int getUnreadCount();

   void setUnreadCount(int unreadCount);

   boolean getNoDisturbance();

   void setNoDisturbance(boolean noDisturbance);

   String getLatestMessageId();

   void setLatestMessageId(String latestMessageId);

   /**
    * Latest-message fields use boxed types, so each may be null. Unboxing one without a null check
    * throws.
    */
   Long getLatestMsgSendTime();

   void setLatestMsgSendTime(Long sendTime);

   String getLatestMsgSenderId();

   void setLatestMsgSenderId(String senderId);


   String getLatestMsgUserName();

   void setLatestMsgUserName(String userName);

   Integer getLatestMsgType();

   void setLatestMsgType(Integer msgType);

   IMPayload getLatestMsgPayload();

   void setLatestMsgPayload(IMPayload payload);

   Integer getLatestMsgSendState();

   void setLatestMsgSendState(Integer sendState);
}
