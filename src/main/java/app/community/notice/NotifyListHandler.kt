package app.community.notice

import com.milera.community.ui.message.bean.NotificationBean
import com.milera.community.ui.message.viewmodel.CommonNotificationViewModel
import com.milera.core.net.WrapListResponse

/**
 * Posts each page of the list (failures included) to the view model's notificationList.
 */
class NotifyListHandler(private val viewModel: CommonNotificationViewModel) : (WrapListResponse<NotificationBean>) -> Unit {

    override fun invoke(response: WrapListResponse<NotificationBean>) {
        viewModel.notificationList.postValue(response)
    }
}
