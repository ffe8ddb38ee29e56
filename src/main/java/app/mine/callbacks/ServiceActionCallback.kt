/*
 * Posts true on success and the response message otherwise, so observers get a Boolean or a
 * message.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.vm.MineServiceViewModel
import com.milera.core.net.MtWrapResponse

class ServiceActionCallback(private val viewModel: MineServiceViewModel) : Function1<MtWrapResponse<Any>, Unit> {
    override fun invoke(response: MtWrapResponse<Any>) {
        viewModel.objectLiveData.postValue(if (response.isSuccessful()) true else response.msg)
    }
}
