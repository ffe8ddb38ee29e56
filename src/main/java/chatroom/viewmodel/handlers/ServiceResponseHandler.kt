/*
 * Posts each service response to the view model's serviceResult and keeps its next_cursor as the
 * paging cursor; a response without data sets the cursor to an empty string.
 */
package chatroom.viewmodel.handlers

import com.milera.community.ui.chatroom.vm.ChatRoomServiceViewModel
import com.milera.community.ui.mine.bean.MineServiceEntity
import com.milera.core.net.MtWrapResponse

class ServiceResponseHandler(private val model: ChatRoomServiceViewModel) : Function1<MtWrapResponse<MineServiceEntity>, Unit> {
    override fun invoke(it: MtWrapResponse<MineServiceEntity>) {
        model.serviceResult.postValue(it)
        model.cursor = it.data?.next_cursor ?: ""
    }
}
