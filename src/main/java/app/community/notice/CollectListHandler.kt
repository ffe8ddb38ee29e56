package app.community.notice

import com.milera.community.ui.message.bean.CollectBean
import com.milera.community.ui.message.viewmodel.CommonNotificationViewModel
import com.milera.core.net.WrapListResponse

/**
 * Posts each page of the list (failures included) to the view model's collectList.
 */
class CollectListHandler(private val viewModel: CommonNotificationViewModel) : (WrapListResponse<CollectBean>) -> Unit {

    override fun invoke(response: WrapListResponse<CollectBean>) {
        viewModel.collectList.postValue(response)
    }
}
