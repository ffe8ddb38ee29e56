/*
 * Posts only the success flag to followStatusLiveData, so observers cannot see the response data.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.vm.MineDetailsViewModel
import com.milera.core.net.WrapResponse

class DetailsSaveCallback(private val viewModel: MineDetailsViewModel) : Function1<WrapResponse<Any>, Unit> {
    override fun invoke(response: WrapResponse<Any>) {
        viewModel.followStatusLiveData.postValue(response.isSuccessful())
    }
}
