/*
 * Posts the integer count response, unchanged, to the composition view model's integer LiveData.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.vm.MineCompositionViewModel
import com.milera.core.net.WrapResponse

class CompositionCountCallback(private val viewModel: MineCompositionViewModel) : Function1<WrapResponse<Int>, Unit> {
    override fun invoke(response: WrapResponse<Int>) {
        viewModel.integerResultLiveData.postValue(response)
    }
}
