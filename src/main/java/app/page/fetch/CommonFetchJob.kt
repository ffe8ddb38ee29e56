package app.page.fetch

import app.base.util.ViewUtils
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.R
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.core.net.NoNetWorkException
import com.milera.core.net.WrapResponse
import common.mvvm.model.BaseModel
import kotlinx.coroutines.CoroutineScope

/**
 * CommonVM.fetchData's request: a load already running drops the call; offline it fails with
 * NoNetWorkException for [CommonFetchErrorHandler]; otherwise it shows loading (when asked),
 * loads, posts success or failure and hands the response on.
 */
class CommonFetchJob<T>(
    private val model: BaseModel<T>,
    private val isShowLoading: Boolean,
    private val vm: CommonVM,
    private val resultCallback: (WrapResponse<T>) -> Unit
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (model.loading) {
            return
        }
        if (!NetworkUtils.isConnected()) {
            throw NoNetWorkException(ViewUtils.getString(R.string.common_text_no_net))
        }
        if (isShowLoading) {
            vm.postLoading(true)
        }
        model.requireData {
            if (it.isSuccessful()) {
                vm.postSuccess(true, false)
            } else {
                vm.postFailure(true, false)
            }
            resultCallback(it)
        }
    }
}
