/*
 * Posts the status response, unchanged, to the composition view model's object LiveData.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.vm.MineCompositionViewModel
import com.milera.core.net.WrapResponse

class CompositionStatusCallback(private val viewModel: MineCompositionViewModel) : Function1<WrapResponse<Any>, Unit> {
    override fun invoke(response: WrapResponse<Any>) {
        viewModel.objectResultLiveData.postValue(response)
    }
}
