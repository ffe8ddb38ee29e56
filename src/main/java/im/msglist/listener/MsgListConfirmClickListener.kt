package im.msglist.listener

import android.content.DialogInterface
import app.im.helper.ImCoroutineScope
import app.im.messagelist.deleteConversationCoroutine
import com.im.imui.ui.message.msglist.IMMsgListFragment
import kotlinx.coroutines.launch

/** The delete dialog's confirm: deletes the conversation last long-pressed in the list. */
class MsgListConfirmClickListener(private val fragment: IMMsgListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val conversation = fragment.conversationDbView ?: return
        ImCoroutineScope.scope.launch { deleteConversationCoroutine(conversation) }
    }
}
