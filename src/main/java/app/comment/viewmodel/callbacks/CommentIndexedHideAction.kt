/*
 * Deferred action that, when invoked, passes the captured comment and its list position to
 * viewModel.toggleTop and does nothing else.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel

internal class CommentIndexedHideAction(private val viewModel: CommentViewModel,
                                        private val bean: CommentBean,
                                        private val position: Int) : (() -> Unit) {
    override fun invoke() {
        viewModel.toggleTop(bean, position)
    }
}
