/*
 * Deferred action that calls viewModel.deleteComment with the comment and position captured at
 * construction, only when invoked.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel

/**
 * 删除评论的回调
 */
internal class CommentIndexedLoadAction(
        private val viewModel: CommentViewModel,
        private val bean: CommentBean,
        private val position: Int) : (() -> Unit) {
    override fun invoke() {
        viewModel.deleteComment(bean, position)
    }
}
