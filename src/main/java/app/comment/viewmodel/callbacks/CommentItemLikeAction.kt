/*
 * Deferred action that passes the captured comment to viewModel.copyComment when invoked and
 * carries no position.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel

internal class CommentItemLikeAction(private val viewModel: CommentViewModel,
                                     private val bean: CommentBean) : (() -> Unit) {
    override fun invoke() {
        viewModel.copyComment(bean)
    }
}
