/*
 * Handles notify messages that carry events. Recall, spoil and delete events rewrite the type of
 * the targeted stored message, or insert a new message when none is found. Session deletion and
 * group review events update the repository directly. All of this work runs in a coroutine
 * launched on the shared IM scope, so handleNotify returns before it completes.
 */
package app.im.router

import app.im.helper.ImCoroutineScope
import app.im.trace.Fnv32Hasher
import app.misc.util.AppUtils3
import app.pug.config.Logger2
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMEventMessageTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.MessageBean
import com.renvozo.modularimframework.messagebody.EventMsgPayload
import com.renvozo.mtxx.core.gson.GsonHolder
import im.message.NotifyMessage
import kotlinx.coroutines.launch

object EventMessageWorker : NotifyHandler {
    
    // Turns the targeted message into the given type; stores a new message when none is found locally.
    private suspend fun resolveSingleEventMessage(msg: NotifyMessage, messageType: IMNormalMessageTypeEnum, query: Boolean) {
        // Both ids are required; if either is missing or empty, nothing is changed.
        val targetMsgId = msg.eventOuterMessageId ?: ""
        val replaceMsgId = msg.messageId ?: ""
        if (targetMsgId.isEmpty() || replaceMsgId.isEmpty()) return
        // When query is true and the target is not stored, the replacing id is tried as well. An
        // earlier run of this method renames the message to that id, so the message is still
        // found.
        val lMessage = IMHelper.getMessageRepository().findMessage(targetMsgId)
            ?: if (query) IMHelper.getMessageRepository().findMessage(replaceMsgId) else null

        if (lMessage == null) {
            IMHelper.getStatistics().outputLog("dealSingleEventNotifyMessage: deal no message: target:$targetMsgId replace:$replaceMsgId")
            // An empty session id is derived from other fields: a group uses the receiver id, and
            // a private chat uses an FNV hash of the sender and receiver ids. If the result is
            // null, nothing is inserted.
            val conversationId = msg.sessionId.orEmpty().ifEmpty {
                if (msg.sessionType == IMConversationTypeEnum.Group.type) {
                    msg.receiverId
                } else {
                    Fnv32Hasher.INSTANCE.hash(msg.senderId, msg.receiverId)
                }
            } ?: return
            // The payload is parsed as EventMsgPayload only when it is non-empty. Its createdAt is
            // used only when it is positive; for example, a createdAt of 0 falls back to
            // msg.createAt.
            val eventPayload = msg.msgBody?.payload?.takeUnless { it.isEmpty() }
                ?.let { GsonHolder.get().fromJson(it, EventMsgPayload::class.java) }
            val sendTime = eventPayload?.createdAt?.takeIf { it > 0L } ?: msg.createAt
            // A session type of zero or less is stored as a private conversation.
            val conversationType = msg.sessionType.takeIf { it > 0 } ?: IMConversationTypeEnum.Private.type
            AppUtils3.insertMessageWithDefaults(
                IMHelper.getMessageRepository(),
                MessageBean().apply {
                    // With query the stored id is the replacing id, otherwise the target id; the
                    // update branch below uses the same rule.
                    messageId = if (query) replaceMsgId else targetMsgId
                    owner = IMHelper.getUserKey()
                    senderId = "${msg.senderId}"
                    receivedId = "${msg.receiverId}"
                    this.messageType = messageType.type
                    this.conversationId = conversationId
                    this.conversationType = conversationType
                    this.sendTime = sendTime
                    localTime = System.currentTimeMillis()
                    // The inserted message is marked as read and successfully sent.
                    isUnreadMessage = false
                    sendState = IMMessageSendStateEnum.Success.type
                    payload = IMPayload.Companion.fromJson(msg.msgBody?.payload)
                    isHidden = false
                }
            )
        } else {
            IMHelper.getStatistics().outputLog("dealSingleEventNotifyMessage: deal has message: targetMsgId: $targetMsgId replaceMsgId: $replaceMsgId")
            lMessage.apply {
                this.messageType = messageType.type
                messageId = if (query) replaceMsgId else targetMsgId
            }
            IMHelper.getMessageRepository().updateMessageType(lMessage, false)
        }
    }

    /**
     * Event types that match no branch below are ignored.
     */
    override suspend fun handleNotify(notify: NotifyMessage) {
        Logger2.i("IMModular", "dealSingleEventNotifyMessage: $notify")

        ImCoroutineScope.scope.launch {
            when (notify.eventMessageType) {
                // Recall and spoil look up the replacing id as a fallback, but deletion does not.
                IMEventMessageTypeEnum.Recall.type -> resolveSingleEventMessage(notify, IMNormalMessageTypeEnum.Recalled, true)
                IMEventMessageTypeEnum.DelMessage.type -> {
                    val senderId = notify.senderId
                    // A delete event is applied only when the current user sent it.
                    if (senderId != IMHelper.getUserKey()) {
                        Logger2.i("IMModular", "DelMessage not from self")
                        return@launch
                    }
                    resolveSingleEventMessage(notify, IMNormalMessageTypeEnum.Deleted, false)
                }
                IMEventMessageTypeEnum.DelSession.type -> {
                    // The sender id is passed as the key of the conversation to delete; a null
                    // sender ends the coroutine.
                    val senderId = notify.senderId?: return@launch
                    IMHelper.getMessageRepository().deleteConversation(senderId)
                }
                IMEventMessageTypeEnum.SpoilMedia.type -> resolveSingleEventMessage(notify, IMNormalMessageTypeEnum.SpoilMedia, true)
                IMEventMessageTypeEnum.GroupReviewMessage.type -> {
                    // The receiver id is the group id; the review reason is the payload text, or
                    // an empty string when there is none.
                    val groupId = notify.receiverId ?: return@launch
                    val reason = IMPayload.Companion.fromJson(notify.msgBody?.payload)?.text ?: ""
                    IMHelper.getMessageRepository().updateConversationGroupReview(IMHelper.getUserKey(), groupId, reason)
                }
            }
        }
    }
}
