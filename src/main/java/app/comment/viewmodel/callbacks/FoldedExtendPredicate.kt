/*
 * Walk predicate that sets each folded comment's isDisplayItem to foldedItem.extend and returns
 * true for it, returning false for every unfolded comment.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel

/**
 * 隐藏或显示被折叠的评论的条目
 */
internal class FoldedExtendPredicate(private val viewModel: CommentViewModel)
    : ((CommentBean, Int) -> Boolean) {

    override fun invoke(commentBean: CommentBean, index: Int): Boolean {
        return when {
            commentBean.isFolded -> {
                commentBean.isDisplayItem = viewModel.foldedItem.extend
                true
            }
            else -> {
                false
            }
        }
    }
}
