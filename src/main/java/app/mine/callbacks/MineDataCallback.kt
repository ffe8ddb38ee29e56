/*
 * Posts the response data on success and false on failure, so observers of emptyLiveData can
 * receive either type.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.vm.MineViewModel
import com.milera.core.net.WrapResponse

class MineDataCallback(private val viewModel: MineViewModel) : Function1<WrapResponse<Any>, Unit> {
    override fun invoke(response: WrapResponse<Any>) {
        if (response.isSuccessful())
            viewModel.emptyLiveData.postValue(response.data)
        else
            viewModel.emptyLiveData.postValue(false)
    }
}
