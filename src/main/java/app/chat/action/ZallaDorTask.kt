package app.chat.action

import app.im.util.ImuiApiProvider
import app.utils.launchDemandFormDefaults
import com.im.imui.ui.IMPrivateChatActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the demand form with the conversation id, the current user's id and the pay goods id, and
 * stops if any of them is missing.
 */
class ZallaDorTask(
    private val activity: IMPrivateChatActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // A null chat model, user or uid turns into the text "null" here, which the next check
        // rejects.
        val uidStr = activity.chatModel?.currentUser?.zc_uid.toString()
        if (uidStr.isEmpty() || uidStr == "null") return
        val convId = activity.conversationId ?: return
        val perGoodsId = activity.payGoodsId ?: return
        launchDemandFormDefaults(ImuiApiProvider.getImuiApi(), activity, convId, uidStr, perGoodsId)
    }
}
