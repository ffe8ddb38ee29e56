/*
 * Handles a long press on a conversation row by storing that conversation on the fragment and
 * showing a delete-confirmation dialog. The dialog is built once and cached on the fragment, so
 * later long presses only replace conversationDbView and reuse the same dialog.
 */
package im.msglist.listener

import android.view.View
import com.im.imui.R
import com.im.imui.ui.dialog.CommonAlertDialog
import com.im.imui.ui.message.msglist.IMMsgListFragment
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView

class ConversationLongClickLambda(private val fragment: IMMsgListFragment) : (Int, View, Int) -> Unit {
    override fun invoke(type: Int, view: View, position: Int) {
        if (type == R.id.rl_conversation_item) {
            fragment.adapter?.getItemSafely(position)?.let {
                // Updated on every long press, even when the dialog already exists.
                fragment.conversationDbView = it as IIMConversationDBView
                if (fragment.commonAlertDialog == null) {
                    val builder = CommonAlertDialog.Builder(fragment.context)
                    builder.setMessage(R.string.conversation_delete_dialog_tips)
                    builder.setPositiveButton(R.string.sure, MsgListConfirmClickListener(fragment))
                    builder.setNegativeButton(R.string.cancel, MsgListDialogCancelListener(fragment))
                    // Tapping outside does not dismiss the dialog; the user must pick a button.
                    builder.canceledOnTouchOutside = false
                    fragment.commonAlertDialog = builder.build()
                }
                fragment.commonAlertDialog?.show()
            }
        }
    }
}
