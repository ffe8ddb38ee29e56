/*
 * Publishes a parse-demand-content response to the view model and, on success, logs an
 * auto-recognition analytics event tagged with the tracker's current target and card.
 */
package app.community.dialog.callbacks

import app.base.util.ViewUtils
import app.community.tracking.ServiceSheetTracker
import com.milera.community.ui.dialog.bean.ParseDemandContentBean
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.core.net.WrapResponse

import java.util.HashMap

class ParseDemandContentHandler(private val viewModel: ZallaDorViewModel) :
    (WrapResponse<ParseDemandContentBean>) -> Unit {

    override fun invoke(it: WrapResponse<ParseDemandContentBean>) {
        // The response is posted before the success check, so observers get failed parses too.
        viewModel.parseLiveData.postValue(it)
        if (it.isSuccessful()) {
            // The values are read from ServiceSheetTracker at the moment the event fires, so they
            // reflect whatever that tracker last held.
            val map = HashMap<String, Any>()
            map["target_uid"] = ServiceSheetTracker.targetUid
            map["card_id"] = ServiceSheetTracker.cardId
            ViewUtils.trackEvent("auto_recognize_success", map)
        }
    }

}
