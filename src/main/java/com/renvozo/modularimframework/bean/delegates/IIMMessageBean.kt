package com.renvozo.modularimframework.bean.delegates

import com.renvozo.modularimframework.bean.IMPayload
import java.io.Serializable

interface IIMMessageBean : Serializable {
    var messageId: String
    var localId: Long
    var owner: String
    var conversationType: Int
    var conversationId: String
    var messageType: Int
    /**
     * The chat list reports a change in send state as payload code 1.
     */
    var sendState: Int
    var senderId: String
    var receivedId: String
    var sendTime: Long
    var localTime: Long
    var isUnreadMessage: Boolean
    var isHidden: Boolean
    var payload: IMPayload?
}
