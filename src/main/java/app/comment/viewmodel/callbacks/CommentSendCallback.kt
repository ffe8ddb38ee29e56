/*
 * Handles the reply to posting a comment. Success puts any returned comment at the front of
 * comments, reports it with false, and bumps countData and stateData. Error codes "11046" and
 * "FAIL" show a toast, and other errors post -2 and stop.
 */
package app.comment.viewmodel.callbacks

import app.common.ToastUtil
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel
import com.milera.core.net.WrapResponse

internal class CommentSendCallback(private val viewModel: CommentInputViewModel)
    : ((WrapResponse<CommentBean>) -> Unit) {
    override fun invoke(it: WrapResponse<CommentBean>) {
        if (it.isSuccessful()) {
            //评论成功
            val data = it.data
            if (data != null) {
                viewModel.comments.add(0, data)
            }
            CommentInputViewModel.reportCommentSuccess(viewModel, data, false)
            viewModel.countData.postValue((viewModel.countData.value ?: 0) + 1)
            // postValue applies later, so countData.value still holds the old count here; for
            // example, 5 posts 6 to both countData and stateData.
            viewModel.stateData.postValue((viewModel.countData.value ?: 0) + 1)
            viewModel.statusData.postValue(3)
        } else {
            if (it.errorCode == "11046" || it.errorCode == "FAIL") {
                ToastUtil.showToast(it.msg)
            } else {
                viewModel.statusData.postValue(-2)
                return
            }
            viewModel.statusData.postValue(3)
        }
    }
}
