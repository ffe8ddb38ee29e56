/*
 * Opens the detail of a clicked comment unless showErrorMessage returns true for the item first.
 * Items that are not CommentBean are ignored.
 */
package app.comment.dialog

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.view.CommentDialogFragment

class CommentItemClickHandler(val fragment: CommentDialogFragment, val item: Any?) : Function0<Unit> {
    override fun invoke() {
        if (fragment.showErrorMessage(item)) {
            return
        }

        val it = item
        if (it is CommentBean) {
            CommentDialogFragment.openCommentDetail(fragment, it)
        }
    }
}
