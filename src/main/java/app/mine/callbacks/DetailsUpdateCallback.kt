/*
 * Posts only the success flag to followStatusLiveData, the same LiveData that DetailsSaveCallback
 * posts to.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.vm.MineDetailsViewModel
import com.milera.core.net.WrapResponse

class DetailsUpdateCallback(private val viewModel: MineDetailsViewModel) : Function1<WrapResponse<Any>, Unit> {
    override fun invoke(response: WrapResponse<Any>) {
        viewModel.followStatusLiveData.postValue(response.isSuccessful())
    }
}
