package com.renvozo.modularimframework.bean.delegates

import com.renvozo.modularimframework.bean.GroupRelationshipBean
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.UserBean
import java.io.Serializable

interface IIMConversationDBView : Serializable {
    var conversationId: String
    var owner: String
    var user: MutableList<UserBean>?
    var conversationType: Int
    var group: GroupRelationshipBean?
    var isUnfollowedConversation: Boolean
    var unreadCount: Int
    var noDisturbance: Boolean
    var latestMessageId: String?
    /**
    * Latest-message fields use boxed types, so each may be null. Unboxing one without a null check
    * throws.
    */
    var latestMsgSendTime: Long?
    var latestMsgSenderId: String?
    var latestMsgUserName: String?
    var latestMsgType: Int?
    var latestMsgPayload: IMPayload?
    var latestMsgSendState: Int?
}
