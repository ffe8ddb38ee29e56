/*
 * Posts each settings response, whatever its payload type, to the view model's emptyLiveData via
 * postValue.
 */
package app.share.callbacks

import com.milera.community.ui.share.vm.SettingVisibleViewModel
import com.milera.core.net.WrapResponse

class SettingVisibleResultCallback(private val viewModel: SettingVisibleViewModel) : (WrapResponse<Any>) -> Unit {
    override fun invoke(it: WrapResponse<Any>) {
        viewModel.emptyLiveData.postValue(it)
    }
}
