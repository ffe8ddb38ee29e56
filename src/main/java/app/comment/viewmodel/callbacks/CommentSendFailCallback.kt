/*
 * Handles a reply-post response. Success reports the new comment, inserts it at position 1 of
 * replies and selects it. Any failure sets statusData to 3 and posts the server message to
 * resultLiveData.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel
import com.milera.core.net.WrapResponse

internal class CommentSendFailCallback(private val viewModel: CommentInputViewModel)
    : ((WrapResponse<CommentBean>) -> Unit) {
    override fun invoke(response: WrapResponse<CommentBean>) {
        if (response.isSuccessful()) {
            //评论回复成功
            val data = response.data
            CommentInputViewModel.reportCommentSuccess(viewModel, data, true)
            // add(1, ...) needs at least one entry, so an empty list returns before statusData is
            // set to 3.
            if (viewModel.replies.isEmpty()) {
                return
            }
            data?.let {
                it.index = 1
                viewModel.replies.add(1, it)
                viewModel.selectedCommentData.postValue(it)
            }
            viewModel.statusData.postValue(3)
        } else {
            when (response.errorCode) {
                "11046", "FAIL" -> {
                }
                else -> {
                }
            }
            viewModel.statusData.postValue(3)
            viewModel.resultLiveData.postValue(response.msg)
        }
    }
}
