/*
 * Runs a request and passes any failure to onError, while cancellation is rethrown. When the
 * network is down, the error is replaced by a NoNetWorkException carrying the no-network string.
 */
package app.ui2

import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.R
import com.milera.core.net.NoNetWorkException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Vm中的请求方法
 */
suspend fun CoroutineScope.launchVmRequest(
    request: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit
) {
    try {
        request()
    } catch (error: Throwable) {
        if (error is CancellationException) throw error
        if (!NetworkUtils.isConnected()) {
            onError(NoNetWorkException(ViewUtils.getString(R.string.common_text_no_net)))
        } else {
            onError(error)
        }

        // The original error is logged after onError returns.
        LogUtils.eTag("launchVmRequest", error)
    }
}
