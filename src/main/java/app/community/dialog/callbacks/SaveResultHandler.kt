/*
 * Forwards the result of a save request, success or failure, to the view model's response
 * LiveData.
 */
package app.community.dialog.callbacks

import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.core.net.WrapResponse

class SaveResultHandler(private val viewModel: ZallaDorViewModel) : (WrapResponse<String>) -> Unit {

    override fun invoke(saveResult: WrapResponse<String>) {
        // Observers get the unfiltered wrapper and must check success themselves.
        viewModel.getResponseLiveData().postValue(saveResult)
        // evaluated, but the result is not used
        saveResult.isSuccessful()
    }

}
