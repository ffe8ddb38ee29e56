package app.utils

import android.app.Activity
import app.im.helper.ImCoroutineScope
import com.im.imui.lotus.ModuleIMUIApi
import com.im.imui.ui.db.IMConversationBean
import com.im.imui.ui.db.IMUserBean
import com.im.imui.ui.db.dao.DBHelper
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The app side's shortcuts into the IM message store (the Lotus message repository and the
 * users table of the IM database).
 */

/** Stores a message: hasRead keeps it out of the unread counts, ignoreExists leaves a stored copy as it is. */
suspend fun insertMessage(message: IIMMessageBean, hasRead: Boolean, ignoreExists: Boolean) {
    IMHelper.getMessageRepository().insertMessage(message, hasRead, ignoreExists)
}

/** Stores a message about to be sent (same rules as [insertMessage]). */
suspend fun saveMessage(message: IIMMessageBean, hasRead: Boolean, ignoreExists: Boolean) {
    insertMessage(message, hasRead, ignoreExists)
}

/** Writes a stored message's state (id, send state, time) back. */
suspend fun updateMessage(message: IIMMessageBean, hasNewMessage: Boolean) {
    IMHelper.getMessageRepository().updateMessage(message, hasNewMessage)
}

/** Keeps a user's profile in the IM users table (replacing the stored one), without waiting. */
fun syncUserAsync(user: IMUserBean) {
    ImCoroutineScope.scope.launch {
        suspendCoroutineUninterceptedOrReturn { continuation: Continuation<Unit> ->
            DBHelper.getDatabase().userDao().insertUser(user, continuation)
        }
    }
}

/** The database row of a conversation. */
fun toIMConversationBean(conversation: IIMConversationBean): IMConversationBean {
    if (conversation is IMConversationBean) return conversation
    val bean = IMConversationBean()
    bean.localId = conversation.localId
    bean.owner = conversation.owner
    bean.conversationId = conversation.conversationId
    bean.conversationType = conversation.conversationType
    bean.user = conversation.user
    bean.group = conversation.group
    bean.isUnfollowedConversation = conversation.isUnfollowedConversation
    bean.unreadCount = conversation.unreadCount
    bean.maxLocalMsgId = conversation.maxLocalMsgId ?: "0"
    bean.noDisturbance = conversation.noDisturbance
    bean.groupReviewCount = conversation.groupReviewCount ?: ""
    return bean
}

/** Opens the design-demand form of a chat for a product (no earlier demand), on the main thread. */
suspend fun launchDemandFormDefaults(
    api: ModuleIMUIApi,
    activity: Activity,
    receivedMUid: String,
    zUid: String,
    goodsId: String,
    demandId: String = ""
) {
    withContext(Dispatchers.Main) {
        api.launchZallaDor(activity, receivedMUid, zUid, goodsId, demandId)
    }
}
