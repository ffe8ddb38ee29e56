/*
 * Turns a paged reply response into changes to CommentViewModel's replies list and posts status
 * codes for the view.
 */
package app.comment.viewmodel.callbacks

import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.viewmodel.CommentViewModel
import com.milera.core.net.WrapListResponse

class CommentPageLambda(
    private val viewModel: CommentViewModel,
    private val commentRootBean: CommentBean?
) : (WrapListResponse<CommentBean>) -> Unit {
    override fun invoke(response: WrapListResponse<CommentBean>) {
        // A failure leaves the list alone and posts -3 when it is empty, -2 otherwise.
        if (response.errorCode != "0") {
            viewModel.statusData.postValue(if ((viewModel.replies.isEmpty())) -3 else -2)
            return
        }

        // A first page rebuilds the list, with the root comment first if one was given.
        if (response.isFirstPage) {
            viewModel.replies.clear()
            if (null != commentRootBean) {
                viewModel.replies.add(commentRootBean)
            }
        }

        viewModel.replies.addAll(response.datas)
        viewModel.stateData.postValue(response.total)
        viewModel.statusData.postValue(if (response.hasNext) 2 else -4)
    }
}
