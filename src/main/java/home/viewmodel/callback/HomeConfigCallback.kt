/*
 * Forwards every config response, successful or not, to configLive by direct assignment, so it
 * must run on the main thread.
 */
package home.viewmodel.callback

import com.milera.community.bean.HomeConfigBean
import com.milera.community.ui.home.viewmodel.HomeViewModel
import com.milera.core.net.WrapResponse

class HomeConfigCallback(homeViewModel: HomeViewModel) :
    (WrapResponse<HomeConfigBean>) -> Unit {
    private val model = homeViewModel
    override fun invoke(resp: WrapResponse<HomeConfigBean>) {
        model.configLive.value = resp
    }

}
