/*
 * Publishes each password response to the view model's passwordLiveData via postValue, which may
 * be called from background threads and delivers on the main thread.
 */
package app.share.callbacks

import com.milera.community.ui.share.bean.ViewPasswordEntity
import com.milera.community.ui.share.vm.SettingVisibleViewModel
import com.milera.core.net.WrapResponse

class PasswordVisibleCallback(private val viewModel: SettingVisibleViewModel) : (WrapResponse<ViewPasswordEntity>) -> Unit {
    override fun invoke(it: WrapResponse<ViewPasswordEntity>) {
        viewModel.passwordLiveData.postValue(it)
    }
}
