/*
 * Runs the model's requireData once when no load is in progress and passes the data to result. Any
 * failure other than cancellation is logged and reported as result(null).
 */
package app.ui2

import android.accounts.NetworkErrorException
import app.base.util.ViewUtils
import common.mvvm.model.MtBaseModel
import com.milera.core.net.ApiException
import kotlin.coroutines.cancellation.CancellationException

suspend fun <T> MtBaseModel<T>.fetchSilentForever(result: (T?) -> Unit) {
    try {
        if (!loading) {
            requireData {
                result(it.data)
            }
        }
    } catch (error: Throwable) {
        // The flag is cleared before cancellation is rethrown. The server msg is used only for an
        // ApiException that is not a NetworkErrorException.
        loading = false
        if (error is CancellationException) throw error
        val message = if (error is NetworkErrorException || error !is ApiException) {
            error.message
        } else {
            error.msg
        }
        ViewUtils.logError("fetchSilentForever server error = $message")
        result(null)
    }
}
