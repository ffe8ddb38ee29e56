package app.community.notice

import com.milera.community.ui.message.bean.LikeBean
import com.milera.community.ui.message.viewmodel.CommonNotificationViewModel
import com.milera.core.net.WrapListResponse

/**
 * Posts each page of the list (failures included) to the view model's likeList.
 */
class LikeListHandler(private val viewModel: CommonNotificationViewModel) : (WrapListResponse<LikeBean>) -> Unit {

    override fun invoke(response: WrapListResponse<LikeBean>) {
        viewModel.likeList.postValue(response)
    }
}
