/*
 * Forwards each card list response, without checking it, into the view model's feed live data.
 */
package app.mivito.feed

import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.mivito.vm.MiviToViewModel
import com.milera.core.net.WrapListResponse

class MiviToResultCallback(private val viewModel: MiviToViewModel) : Function1<WrapListResponse<CardCommonBean>, Unit> {
    override fun invoke(response: WrapListResponse<CardCommonBean>) {
        // postValue can be called off the main thread.
        viewModel.feedLiveData.postValue(response)
    }
}
