/*
 * Applies the server reply to a fold or unfold request for the comment held in upModel, and
 * failures post the message to titleData. On success the old entry is removed and the returned
 * comment, given the opposite fold state, is inserted again: inside a runTask block when unfolding
 * and directly when folding.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel
import com.milera.core.net.WrapResponse
import kotlin.collections.last
import app.base.util.ViewUtils

/**
 * 折叠／展开回调
 */
internal class CommentFoldCallback(private val viewModel: CommentViewModel)
    : ((WrapResponse<CommentBean>) -> Unit) {
    override fun invoke(it: WrapResponse<CommentBean>) {
        if (it.isSuccessful().not()) {
            viewModel.titleData.postValue(it.msg)
            return
        }
        val item = viewModel.upModel.comment ?: return
        val newComment = it.data
        if (newComment != null) {
            //隐藏原评论
            viewModel.comments.removeAt(item.index)
            //通知data更新
            viewModel.commentData.postValue(item)
            // Stays -1 unless iterateBackward passes an index to the predicate; otherwise it keeps
            // the last index passed.
            var foldedItemIndex = -1
            with(viewModel) { comments.iterateBackward(intPredicate = { element ->
                foldedItemIndex = element
                false
            }) }
            newComment.isFolded = item.isFolded.not()
            if (item.isFolded) {
                newComment.isDisplayItem = true
                ViewUtils.runTask {
                    // An empty list, or one ending in an entry that is not a CommentBean, triggers
                    // removeFoldedItem before the insert.
                    if (viewModel.comments.isEmpty() || viewModel.comments.last() !is CommentBean) {
                        viewModel.removeFoldedItem()
                    }
                    viewModel.comments.add(foldedItemIndex, newComment)
                    viewModel.countData.postValue(viewModel.countData.value)
                }
            } else {
                newComment.isDisplayItem = false
                // The newly folded comment stays visible only when the folded section is both
                // added and extended; otherwise it is hidden and statusData gets 3.
                if (viewModel.foldedItem.added && viewModel.foldedItem.extend) {
                    newComment.isDisplayItem = true
                } else {
                    viewModel.statusData.postValue(3)
                }
                // Example: foldedItemIndex 4 gives index 5, while -1 gives comments.size, read
                // after any addFoldedItem call.
                val commentIndex = when {
                    foldedItemIndex == -1 -> {
                        if (viewModel.listModel.hasMore.not()) {
                            viewModel.addFoldedItem()
                        }
                        viewModel.comments.size
                    }
                    else -> {
                        foldedItemIndex + 1
                    }
                }
                newComment.index = commentIndex
                viewModel.comments.add(newComment.index, newComment)
                viewModel.selectedCommentData.postValue(newComment)
            }
        }
    }
}
