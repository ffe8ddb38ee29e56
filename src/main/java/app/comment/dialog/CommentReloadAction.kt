/*
 * Dismisses the loading view, then reopens the detail for the given comment, passing true as
 * openCommentDetail's extra argument.
 */
package app.comment.dialog

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.view.CommentDialogFragment

class CommentReloadAction(val fragment: CommentDialogFragment, val bean: CommentBean): Function0<Unit>{
    override fun invoke() {
        fragment.loadingView?.dismiss()
        CommentDialogFragment.openCommentDetail(fragment, bean, true)
    }
}
