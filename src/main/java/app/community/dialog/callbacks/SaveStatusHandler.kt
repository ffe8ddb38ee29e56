/*
 * Finishes a save-status request by clearing the view model's modified flag and publishing the
 * response.
 */
package app.community.dialog.callbacks

import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.core.net.WrapResponse

class SaveStatusHandler(private val viewModel: ZallaDorViewModel) :
    (WrapResponse<String>) -> Unit {

    override fun invoke(it: WrapResponse<String>) {
        // The flag is set at once, while postValue delivers later on the main thread, so observers
        // already see modified as false.
        viewModel.modified = false
        viewModel.resultLiveData.postValue(it)
    }

}
