/*
 * Handles a follow request reply. It always posts the success flag as the finished signal. It then
 * posts the error message on failure, or marks the discovery type cache for refresh on success.
 */
package app.community.dialog.callbacks

import com.milera.community.ui.dialog.viewmodel.InterestedTypeViewModel
import com.milera.core.net.WrapResponse
import community.cache.DiscoveryTypeCache

class TypeFollowCallback(private val viewModel: InterestedTypeViewModel) :
    (WrapResponse<Int>) -> Unit {
    override fun invoke(it: WrapResponse<Int>) {
        viewModel.getFinishedLiveData().postValue(it.isSuccessful())
        if (!it.isSuccessful()) {
            viewModel.getTitleLiveData().postValue(it.msg)
        } else {
            DiscoveryTypeCache.needsRefresh = true
        }
    }
}
