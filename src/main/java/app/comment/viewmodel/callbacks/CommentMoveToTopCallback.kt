/*
 * Applies the server reply to a pin request for the comment held in topModel. Failures post the
 * message to titleData, and a success with data reposts countData and sets statusData to 3.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel
import com.milera.core.net.WrapResponse
import kotlin.collections.last

/**
 * 置顶回调
 */
internal class CommentMoveToTopCallback(private val viewModel: CommentViewModel)
    : ((WrapResponse<CommentBean>) -> Unit) {
    override fun invoke(it: WrapResponse<CommentBean>) {
        if (it.isSuccessful().not()) {
            viewModel.titleData.postValue(it.msg)
            return
        }
        val item = viewModel.topModel.comment ?: return
        val data = it.data
        if (data != null) {
            // Only a bottom value of 2 moves the entry from its stored index to position 0; other
            // values leave the order unchanged.
            if (item.bottom == 2) {
                //评论置顶，移动数据到首位
                viewModel.comments.removeAt(item.index)
                viewModel.comments.add(0, item)
                // After add(0, item) the list cannot be empty, so only the type of the last entry
                // decides here.
                if (viewModel.comments.isEmpty() || viewModel.comments.last() !is CommentBean) {
                    viewModel.removeFoldedItem()
                }
            }
            viewModel.countData.postValue(viewModel.countData.value)
            viewModel.statusData.postValue(3)
        }
    }
}
