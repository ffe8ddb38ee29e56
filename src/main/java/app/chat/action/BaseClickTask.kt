/*
 * Asks the chat presenter to reply to the given message, suspending until the presenter resumes
 * the handed-over continuation; with no presenter it returns at once.
 */
package app.chat.action

import com.im.imui.ui.IMBaseChatActivity
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class BaseClickTask(
    private val activity: IMBaseChatActivity,
    private val view: IIMMessageDBView
) {
    suspend operator fun invoke() {
        // The continuation goes to replyToMessage, and whatever that call returns decides whether
        // the coroutine suspends or finishes.
        activity.getChatPresenter()?.let { p -> suspendCoroutineUninterceptedOrReturn<Unit> { p.replyToMessage(view, it) } }
    }
}
