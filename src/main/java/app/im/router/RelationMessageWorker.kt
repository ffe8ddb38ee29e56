/*
 * Handles group relation notifications by branching on relationType into create, join, quit,
 * remove and dissolve. Each branch launches its work on ImCoroutineScope.scope and does not wait
 * for it, so handleSystem returns before any repository change happens. Join subscribes to the
 * group, pulls its history and marks it PrivateGroup. Quit, remove and dissolve unsubscribe and
 * mark the group DissolvedGroup. Any other relation type is only logged.
 */
package app.im.router

import app.im.helper.ImCoroutineScope
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMGroupRelationMessageTypeEnum
import com.renvozo.modularimframework.IMGroupStatusTypeEnum
import com.renvozo.modularimframework.IMHelper
import im.message.NotifyMessage
import kotlinx.coroutines.launch

object RelationMessageWorker: SystemMessageHandler{
    override suspend fun handleSystem(message: NotifyMessage) {
        val statistics = IMHelper.getStatistics()
        // Logged before branching, so unmatched relation types still leave a trace.
        statistics.outputLog("dealRelationNotifyMessage ==> relationType:" + message.relationType + ", message:" + message)
        val messageType = message.relationType
        if (messageType == IMGroupRelationMessageTypeEnum.Create.type) {
            // Unlike the other branches, a null groupId here means no coroutine is launched at
            // all.
            message.groupId?.also { groupId ->
                ImCoroutineScope.scope.launch {
                    // A group id such as "12" becomes the map entry 12 to 1. A non-numeric id ends
                    // the job.
                    val conversationId = groupId.toLongOrNull()?:return@launch
                    // The first map is passed empty, so only the second map carries this group.
                    IMHelper.getMessageRepository().fillConversation(
                        hashMapOf(),
                        hashMapOf(conversationId to 1)
                    )
                }
            }
        } else if (messageType == IMGroupRelationMessageTypeEnum.Join.type) {
            // 加入群聊
           ImCoroutineScope.scope.launch {
               // The other branches check groupId inside the launched coroutine, so a null id ends
               // only that job.
               val groupId = message.groupId?:return@launch
                IMHelper.subscribeGroup2(groupId)

                // 加入群聊后，拉取一下历史消息
                IMHelper.pullMessages("0", "0", groupId, IMConversationTypeEnum.Group.type)

                // The status is changed only when the conversation exists and has a group. A null
                // group is still passed to updateGroupInfo.
                val conversation = IMHelper.getMessageRepository().findConversation(groupId)?.apply {
                    group?.status =  IMGroupStatusTypeEnum.PrivateGroup.type
                }?:return@launch
                // Writes the changed group back, because the change so far exists only on the
                // found object.
                IMHelper.getMessageRepository().updateGroupInfo(groupId, conversation.group)
            }
        } else if (messageType == IMGroupRelationMessageTypeEnum.Quit.type) {
            // 退出群聊
           ImCoroutineScope.scope.launch {
               val groupId = message.groupId?:return@launch
                // Quitting unsubscribes before the stored status is updated.
                IMHelper.unSubscribeGroup(groupId)
                val conversation = IMHelper.getMessageRepository().findConversation(groupId)?.apply {
                    group?.status =  IMGroupStatusTypeEnum.DissolvedGroup.type
                }?:return@launch
                IMHelper.getMessageRepository().updateGroupInfo(groupId, conversation.group)
            }
        } else if (messageType == IMGroupRelationMessageTypeEnum.Remove.type) {
            // 被移除群聊
            ImCoroutineScope.scope.launch {
                val groupId = message.groupId?:return@launch
                // Follows the same steps as quit, so a removed group is also stored as
                // DissolvedGroup.
                IMHelper.unSubscribeGroup(groupId)
                val conversation = IMHelper.getMessageRepository().findConversation(groupId)?.apply {
                    group?.status =  IMGroupStatusTypeEnum.DissolvedGroup.type
                }?:return@launch
                IMHelper.getMessageRepository().updateGroupInfo(groupId, conversation.group)
            }
        } else if (messageType == IMGroupRelationMessageTypeEnum.Dissolve.type) {
            // 解散群聊
            ImCoroutineScope.scope.launch {
                val groupId = message.groupId?:return@launch
                // Follows the same steps as quit and remove.
                IMHelper.unSubscribeGroup(groupId)
                val conversation = IMHelper.getMessageRepository().findConversation(groupId)?.apply {
                    group?.status =  IMGroupStatusTypeEnum.DissolvedGroup.type
                }?:return@launch
                IMHelper.getMessageRepository().updateGroupInfo(groupId, conversation.group)
            }
        }
    }
}
