/*
 * Posts the service config response, unchanged, to configLiveData, leaving the success check to
 * observers.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.bean.ServiceConfigEntity
import com.milera.community.ui.mine.vm.MineViewModel
import com.milera.core.net.MtWrapResponse

class ServiceConfigCallback(private val viewModel: MineViewModel) : Function1<MtWrapResponse<ServiceConfigEntity>, Unit> {
    override fun invoke(response: MtWrapResponse<ServiceConfigEntity>) {
        viewModel.configLiveData.postValue(response)
    }
}
