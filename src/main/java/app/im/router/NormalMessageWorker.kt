/*
 * Turns an incoming notify message into a MessageBean that is marked as sent successfully, read
 * and visible, and then hands it to the message repository. The repository's onlineMessageReceived
 * callback runs first, on the main thread, and the bean is then stored through
 * insertMessageWithDefaults. If no conversation name can be derived, the message is dropped.
 */
package app.im.router

import app.misc.util.AppUtils3.getConversationName
import app.misc.util.AppUtils3.insertMessageWithDefaults
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.MessageBean
import im.message.NotifyMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NormalMessageWorker: EventHandler {
    override suspend fun handleEvent(message: NotifyMessage) {
        val payload = IMPayload.Companion.fromJson(message.msgBody?.payload)
        // An empty receiverId is mapped to null so that it also falls back to the current user's
        // key.
        val receiveKey = message.receiverId.let {
            if (it.isNullOrEmpty()) null else it
        } ?: IMHelper.getUserKey()
        // Returns without notifying or storing anything.
        val conversationName = getConversationName(message)?:return
        val messageBean = MessageBean().apply {
            // A non-numeric packageId such as "abc" falls back to the current time in
            // milliseconds.
            localId = message.packageId.toLongOrNull() ?: System.currentTimeMillis()
            messageId = message.messageId.toString()
            owner =  IMHelper.getUserKey()
            senderId = message.senderId.toString()
            receivedId = receiveKey
            messageType = message.normalMessageType
            conversationId = conversationName
            // A sessionType of 0 or below is stored as a private conversation.
            conversationType = if(message.sessionType <= 0) IMConversationTypeEnum.Private.type else message.sessionType
            sendTime = message.createAt
            localTime = System.currentTimeMillis()
            isUnreadMessage = false
            sendState = IMMessageSendStateEnum.Success.type
            this.payload = payload
            isHidden = false
        }

        withContext(Dispatchers.Main) {
            IMHelper.getMessageRepository().onlineMessageReceived(messageBean)
        }

        // Runs only after the main-thread callback has returned.
        insertMessageWithDefaults(IMHelper.getMessageRepository(), messageBean)
    }
}
