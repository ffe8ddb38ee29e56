/*
 * Handles the server reply to a comment deletion: success removes the comment stored in
 * viewModel.deleteModel through a task given to ViewUtils.runTask, and failure posts the server
 * message to titleData.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.viewmodel.CommentViewModel
import com.milera.core.net.WrapResponse
import app.base.util.ViewUtils

/**
 * 删除评论回调
 */
internal class CommentDeleteCallback(private val viewModel: CommentViewModel)
    : ((WrapResponse<Any>) -> Unit) {

    override fun invoke(it: WrapResponse<Any>) {
        if (it.isSuccessful()) {
            val dataRemove = viewModel.deleteModel.comment ?: return
            //删除评论
            ViewUtils.runTask(block = CommentRemoveLambda(dataRemove, viewModel))
        } else {
            viewModel.titleData.postValue(it.msg)
        }
    }
}
