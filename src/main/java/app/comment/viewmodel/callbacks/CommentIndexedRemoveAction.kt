/*
 * Deferred action that calls viewModel.toggleDown with the comment and position captured at
 * construction.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel

internal class CommentIndexedRemoveAction(
        private val viewModel: CommentViewModel,
        private val bean: CommentBean,
        private val position: Int) : (() -> Unit) {
    override fun invoke() {
        viewModel.toggleDown(bean, position)
    }
}
