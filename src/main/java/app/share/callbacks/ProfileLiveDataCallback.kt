/*
 * Stores each profile response in the view model's profileLiveData by setting value directly, so
 * it must be invoked on the main thread.
 */
package app.share.callbacks

import com.milera.community.ui.mine.bean.ProfileEntity
import com.milera.community.ui.share.vm.SettingVisibleViewModel
import com.milera.core.net.WrapResponse

class ProfileLiveDataCallback(private val viewModel: SettingVisibleViewModel) : (WrapResponse<ProfileEntity>) -> Unit {
    override fun invoke(it: WrapResponse<ProfileEntity>) {
        viewModel.profileLiveData.value = it
    }
}
