/*
 * Passes the real-name result response, unchanged, to the refresh view model's LiveData. postValue
 * lets it run off the main thread.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.bean.RealNameResultEntity
import com.milera.community.ui.mine.vm.AccountAuthenticationRefreshViewModel
import com.milera.core.net.MtWrapResponse

class AccountRefreshCallback(private val viewModel: AccountAuthenticationRefreshViewModel) : Function1<MtWrapResponse<RealNameResultEntity>, Unit> {
    override fun invoke(response: MtWrapResponse<RealNameResultEntity>) {
        viewModel.realNameResultLiveData.postValue(response)
    }
}
