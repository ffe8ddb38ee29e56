/*
 * Works like BaseModel but for MtWrapResponse results. requireData awaits fetchResponse, records
 * it as lastResponse, clears loading, then passes the response to the callback before returning
 * it. It has no onDataLoaded hook, hasData or hasMore. Its own factory objects lazily build
 * loading and no-network status configs with the same arguments as BaseModel's.
 */
package common.mvvm.model

import app.base.util.ViewUtils
import com.milera.common.R
import app.status.StatusViewConfig
import com.milera.core.net.MtWrapResponse

abstract class MtBaseModel<Result> {

    var loading: Boolean = false  //只是标识，不用于逻辑处理

    abstract suspend fun fetchResponse(): MtWrapResponse<Result>

    var lastResponse: MtWrapResponse<Result>? = null

    suspend fun requireData(callback: (MtWrapResponse<Result>) -> Unit): MtWrapResponse<Result> {
        loading = true
        val response = fetchResponse()
        if (response.isSuccessful()) {
            val data = response.data
            if (data != null) {
            }
        }
        lastResponse = response
        loading = false
        // The callback runs after lastResponse is set and loading is cleared, so it can read both.
        callback(response)
        return response
    }

    open val loadingState: StatusViewConfig by lazy(MtLoadingStateFactory)
    open val noNetState: StatusViewConfig by lazy(MtNoNetStateFactory)

    object MtLoadingStateFactory : () -> StatusViewConfig {
        override fun invoke(): StatusViewConfig {
            return StatusViewConfig(-1, 0, null, null, 0, 0, 62)
        }
    }

    object MtNoNetStateFactory : () -> StatusViewConfig {
        override fun invoke(): StatusViewConfig {
            return StatusViewConfig(
                -4, R.mipmap.common_no_net,
                ViewUtils.getString(R.string.common_text_no_net),
                ViewUtils.getString(R.string.common_text_error_view_retry), 0, 0, 48
            )
        }
    }
}
