package app.comment.dialog

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.view.CommentDialogFragment

/**
 * Dismisses the loading view and hands the comment back to the fragment as a newly added item.
 */
internal class DismissAndRefreshAction(
    private val ref: CommentDialogFragment,
    private val bean: CommentBean
) : () -> Unit {
    override fun invoke() {
        // The loading view may be null; dismissal is then skipped and the detail still opens.
        ref.loadingView?.dismiss()
        CommentDialogFragment.openCommentDetail(ref, bean, false, true)
    }
}
