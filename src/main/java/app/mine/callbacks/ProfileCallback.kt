/*
 * Caches the profile only on success but always publishes the response. Setting value directly
 * requires the main thread.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.bean.ProfileEntity
import com.milera.community.ui.mine.vm.MineViewModel
import com.milera.core.net.WrapResponse

class ProfileCallback(private val viewModel: MineViewModel) : (WrapResponse<ProfileEntity>) -> Unit {
    override fun invoke(response: WrapResponse<ProfileEntity>) {
        if (response.isSuccessful()) {
            viewModel.profile = response.data
        }
        viewModel.profileLiveData.value = response
    }
}
