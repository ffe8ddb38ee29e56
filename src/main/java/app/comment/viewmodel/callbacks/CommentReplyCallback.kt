/*
 * Handles the server reply to posting a reply under bean, and each success is first passed to
 * reportCommentSuccess. When bean is itself a reply, the result goes to position 1 of
 * viewModel.replies and is selected; otherwise it is added to the replies of the comment held by
 * tracker, and countData grows by one. Error codes "11046" and "FAIL" show a toast and then post
 * 3; other errors post -2 and stop.
 */
package app.comment.viewmodel.callbacks

import app.comment.reply.ExpandedCommentTracker
import app.common.ToastUtil
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse

/**
 * 回复评论回调
 */
internal class CommentReplyCallback(
        private val viewModel: CommentInputViewModel,
        private val bean: CommentBean,
        private val tracker: ExpandedCommentTracker
) : ((WrapResponse<CommentBean>) -> Unit) {
    override fun invoke(response: WrapResponse<CommentBean>) {
        if (response.isSuccessful()) {
            //评论回复成功
            val data = response.data
            CommentInputViewModel.reportCommentSuccess(viewModel, data, true)
            if (bean.isReply) {
                //二级及以上回复
                if (viewModel.replies.isEmpty()) {
                    return
                }
                data?.let {
                    it.index = 1
                    viewModel.replies.add(1, it)
                    viewModel.selectedCommentData.postValue(it)
                }
            } else {
                //一级评论下的回复，添加到当前列表
                data?.let {
                    // With no tracked comment, a locally built empty list response receives the
                    // reply.
                    val replies = tracker.comment?.replies ?: WrapListResponse("0", "", false, 0, null, ArrayList())
                    replies.total = replies.total + 1
                    replies.apply {
                        datas.add(it)
                    }
                    // A null count is treated as 0, so the first reply posts 1.
                    viewModel.countData.postValue((viewModel.countData.value ?: 0) + 1)
                }
            }
            viewModel.statusData.postValue(3)
        } else {
            if (response.errorCode == "11046" || response.errorCode == "FAIL") {
                ToastUtil.showToast(response.msg)
            } else {
                viewModel.statusData.postValue(-2)
                return
            }
            viewModel.statusData.postValue(3)
        }
    }
}
