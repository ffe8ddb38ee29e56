/*
 * Deletes a conversation from the local message repository and subtracts its unread count from the
 * global total. When a group id or peer uid can be found, it also launches DeleteConversationTask
 * on the shared IM scope without waiting for it.
 */
package app.im.messagelist

import app.im.helper.DeleteConversationTask
import app.im.helper.ImCoroutineScope
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView
import kotlinx.coroutines.launch

suspend fun deleteConversationCoroutine(conversation:IIMConversationDBView) {
    // Group conversations use the group id and all other types use the first user's uid; a missing
    // id becomes an empty string.
    val otherId = when(conversation.conversationType) {
        IMConversationTypeEnum.Group.type->{
            conversation.group?.id?.toString() ?: ""
        }
        else ->{
            conversation.user?.firstOrNull()?.uid?.toString() ?: ""
        }
    }

    // A blank id skips only the task; the local unread reduction and deletion below still run.
    if (!otherId.isBlank()) {
        ImCoroutineScope.scope.launch {
            DeleteConversationTask(conversation ,otherId).run()
        }
    }

    val conversationId = conversation.conversationId
    // The unread count is read before the delete, so it comes from the conversation that is still
    // stored.
    val localUnread = IMHelper.getMessageRepository().getLocalConversationUnread(conversationId)
    IMHelper.reduceUnread(localUnread)
    IMHelper.getMessageRepository().deleteConversationByConversationId(conversationId)
}
