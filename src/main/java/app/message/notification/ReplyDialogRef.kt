/*
 * Opens a ReplyDialogFragment as a child of the notification fragment. The reply ids, type and
 * optional content go in as bundle arguments.
 */
package app.message.notification

import android.os.Bundle
import com.milera.community.ui.dialog.view.ReplyDialogFragment
import com.milera.community.ui.message.view.CommonNotificationFragment

class ReplyDialogRef (
    private val receiver: CommonNotificationFragment
) : (Int, Int, Int, String?, (String) -> Unit) -> Unit {

    override fun invoke(
        replyOriginId: Int,
        replyMemberId: Int,
        replyType: Int,
        replyContent: String?,
        consumer: (String) -> Unit
    ) {
        // The consumer is wrapped, so it only receives text after the dialog reports success.
        val replyDialogFragment = ReplyDialogFragment(ReplyResultCallback(consumer))
        val bundle = Bundle().apply {
            putInt("key_reply_origin_id", replyOriginId)
            putInt("key_reply_member_id", replyMemberId)
            putInt("key_reply_type", replyType)
            // The reply content may be null, and a null value is still put under its key.
            putString("key_reply_content", replyContent)
        }
        replyDialogFragment.arguments = bundle
        // The child fragment manager makes the dialog belong to this fragment rather than to the
        // activity.
        val fragmentManager = receiver.childFragmentManager
        replyDialogFragment.showDialog(fragmentManager)
    }

}
