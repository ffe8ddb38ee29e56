package app.im.helper

import com.renvozo.modularimframework.IMEventMessageTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView
import com.renvozo.modularimframework.messagebody.EventMsgPayload
import com.renvozo.mqtt.model.type.EventMessageType
import im.message.PublishMessage
import im.message.body.EventMsgBody

/**
 * The remote side of deleting a conversation: publishes a DelSession event to [otherId] (the
 * partner, or the group), as a deleted message publishes DelMessage.
 */
class DeleteConversationTask(private val conversation: IIMConversationDBView, private val otherId: String) {
    fun run() {
        val eventPayload = EventMsgPayload().apply {
            this.createdAt = System.currentTimeMillis()
            this.sendId = IMHelper.userKey
            this.receiveId = otherId
            this.type = IMEventMessageTypeEnum.DelSession.type
        }
        val msgBody = EventMsgBody().apply { payload = eventPayload.convertToJson() }
        val publishMessage = PublishMessage(msgBody, otherId, IMHelper.userKey, conversation.conversationType)
        publishMessage.eventMessageType = EventMessageType.DelSession.type
        IMHelper.messageSender.send(publishMessage)
    }
}
