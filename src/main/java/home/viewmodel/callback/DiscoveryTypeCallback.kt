/*
 * On a failed type request, flags the empty state and posts a network error with the repository's
 * no-network view config. On success, caches the types and then hands them to the view model.
 */
package home.viewmodel.callback

import com.blankj.utilcode.util.LogUtils
import com.milera.community.bean.DiscoveryTypeBean
import com.milera.community.ui.home.viewmodel.DiscoveryViewModel
import com.milera.core.net.WrapListResponse
import community.cache.DiscoveryTypeCache

class DiscoveryTypeCallback(private val model: DiscoveryViewModel) :
    (WrapListResponse<DiscoveryTypeBean>) -> Unit {
    override fun invoke(resp: WrapListResponse<DiscoveryTypeBean>) {
        LogUtils.dTag("DiscoveryViewModel_TAG", "fetchTypeData require net end... it: $resp")
        if (!resp.isSuccessful()) {
            model.emptyStateLive.postValue(true)
            model.postNetError(false, true, viewConfig = model.discoveryRepo.noNetState)
            return
        }
        DiscoveryTypeCache.setCachedTypes(resp.datas)
        model.dispatchTypeData(resp.datas)
    }
}
