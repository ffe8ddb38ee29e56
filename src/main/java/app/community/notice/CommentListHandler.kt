package app.community.notice

import com.milera.community.ui.message.bean.CommentBean
import com.milera.community.ui.message.viewmodel.CommonNotificationViewModel
import com.milera.core.net.WrapListResponse

/**
 * Posts each page of the list (failures included) to the view model's commentList.
 */
class CommentListHandler(private val viewModel: CommonNotificationViewModel) : (WrapListResponse<CommentBean>) -> Unit {

    override fun invoke(response: WrapListResponse<CommentBean>) {
        viewModel.commentList.postValue(response)
    }
}
