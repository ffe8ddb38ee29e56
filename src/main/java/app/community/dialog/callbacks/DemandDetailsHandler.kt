/*
 * Handles a demand-details response by publishing it to the view model and recording an exposure
 * event for the service sheet.
 */
package app.community.dialog.callbacks

import app.community.tracking.ServiceSheetTracker
import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.core.net.WrapResponse

class DemandDetailsHandler(private val viewModel: ZallaDorViewModel) :
    (WrapResponse<ZallaDorDetailsBean>) -> Unit {

    override fun invoke(it: WrapResponse<ZallaDorDetailsBean>) {
        viewModel.detailLiveData.postValue(it)

        // The tracker gets the payload only on success and null otherwise, so failed loads are
        // still reported.
        ServiceSheetTracker.trackExpose(if (it.isSuccessful()) it.data else null)
    }

}
