package im.msglist.listener

import android.content.DialogInterface
import com.im.imui.ui.message.msglist.IMMsgListFragment

/** The delete dialog's cancel: forgets the long-pressed conversation. */
class MsgListDialogCancelListener(private val fragment: IMMsgListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.conversationDbView = null
    }
}
