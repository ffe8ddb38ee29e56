/*
 * Keeps the visible comment or reply list and the title count in step with one changed, added or
 * removed comment. It notifies the adapter for the current mode at the comment's index. It then
 * turns change animations on for both lists only for removals, and adjusts the count kept in the
 * title view's tag.
 */
package app.comment.dialog

import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.util.ViewUtils
import com.milera.community.R
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.view.CommentDialogFragment

/**
 * Notifies the visible list about a changed, added or removed item and updates the count in the title.
 */
internal class UpdateReplyCountAction(
    private val bean: CommentBean,
    private val ref: CommentDialogFragment,
    private val remove: Boolean,
    private val add: Boolean
) : () -> Unit {
    override fun invoke() {
        val position = bean.index
        // Only the adapter for the current mode is notified, and only while its list is visible.
        if (ref.replyMode && ref.replyListView?.visibility == View.VISIBLE) {
            when {
                remove -> ref.replyAdapter.notifyItemRemoved(position)
                add -> ref.replyAdapter.notifyItemInserted(position)
                else -> ref.replyAdapter.notifyItemChanged(position)
            }
        }
        if (!ref.replyMode && ref.commentListView?.visibility == View.VISIBLE) {
            when {
                remove -> ref.commentAdapter.notifyItemRemoved(position)
                add -> ref.commentAdapter.notifyItemInserted(position)
                else -> ref.commentAdapter.notifyItemChanged(position)
            }
        }

        (ref.commentListView?.itemAnimator as? SimpleItemAnimator)
            ?.supportsChangeAnimations = remove
        (ref.replyListView?.itemAnimator as? SimpleItemAnimator)
            ?.supportsChangeAnimations = remove

        // The count is kept in the title's tag; if the tag is not an Int, the title is left
        // unchanged.
        val currentCount = ref.titleView?.tag as? Int ?: return
        val newCount = when {
            remove -> currentCount - 1
            add -> currentCount + 1
            else -> currentCount
        }
        ref.titleView?.tag = newCount
        // The stored count can go negative, for example tag 0 with a removal stores -1, but the
        // title shows 0.
        val display = if (newCount < 0) 0 else newCount
        val label = if (ref.replyMode) R.string.text_reply else R.string.text_all_comment
        ref.titleView?.text = "${ViewUtils.getString(label)} $display"
    }
}
