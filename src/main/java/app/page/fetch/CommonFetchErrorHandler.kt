package app.page.fetch

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.core.net.ApiException
import com.milera.core.net.NoNetWorkException
import common.mvvm.model.BaseModel
import common.util.logError

/**
 * CommonVM.fetchData's failure: the model may load again, the page shows the no-network or error
 * state, and [errorCode] gets the code and message ("-1" offline, the server's own, "-2" other).
 */
class CommonFetchErrorHandler<T>(
    private val model: BaseModel<T>,
    private val errorCode: (String, String) -> Unit,
    private val vm: CommonVM
) : (Throwable) -> Unit {

    override fun invoke(err: Throwable) {
        model.loading = false
        logError("server error = ${err.message}")
        when (err) {
            is NoNetWorkException -> {
                vm.postNetError(true, viewConfig = model.noNetState)
                errorCode("-1", err.message ?: "")
            }
            is ApiException -> {
                vm.postError(true, viewConfig = model.noNetState)
                errorCode(err.code, err.msg)
            }
            else -> {
                vm.postError(true, viewConfig = model.noNetState)
                errorCode("-2", "other error.")
            }
        }
    }
}
