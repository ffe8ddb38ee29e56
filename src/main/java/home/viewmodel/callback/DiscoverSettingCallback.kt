/*
 * Reports a request outcome through titleLive: the response message on failure and null on
 * success, so a non-null value marks a failed request.
 */
package home.viewmodel.callback

import com.milera.community.ui.home.viewmodel.DiscoverSettingViewModel
import com.milera.core.net.WrapResponse

class DiscoverSettingCallback(viewModel: DiscoverSettingViewModel) :
    (WrapResponse<Any>) -> Unit {

    private val model = viewModel

    override fun invoke(resp: WrapResponse<Any>) {
        if (!resp.isSuccessful()) {
            model.titleLive.postValue(resp.msg)
            return
        }
        model.titleLive.postValue(null)
    }
}
