/*
 * Handles a demand-submit response: a successful payload goes to the view model's submit LiveData,
 * and either outcome records an exposure event.
 */
package app.community.dialog.callbacks

import app.community.tracking.ServiceSheetTracker
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.core.net.WrapResponse

class DemandSubmitHandler(private val viewModel: ZallaDorViewModel) :
    (WrapResponse<ZallaDorSubmitBean>) -> Unit {

    override fun invoke(it: WrapResponse<ZallaDorSubmitBean>) {
        // On failure submitLiveData is left unchanged, so observers never see a failed submit, and
        // the exposure is recorded with null.
        if (!it.isSuccessful()) {
            ServiceSheetTracker.trackExpose(null)
            return
        }
        viewModel.submitLiveData.postValue(it.data)

        ServiceSheetTracker.trackExpose(it.data)
    }

}
