package app.community.notice

import com.milera.community.ui.message.bean.FansBean
import com.milera.community.ui.message.viewmodel.CommonNotificationViewModel
import com.milera.core.net.WrapListResponse

/**
 * Posts each page of the list (failures included) to the view model's fansList.
 */
class FansListHandler(private val viewModel: CommonNotificationViewModel) : (WrapListResponse<FansBean>) -> Unit {

    override fun invoke(response: WrapListResponse<FansBean>) {
        viewModel.fansList.postValue(response)
    }
}
