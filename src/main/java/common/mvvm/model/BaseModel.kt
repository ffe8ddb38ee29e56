/*
 * Holds the state of a load that returns one result. requireData awaits the subclass's
 * fetchResponse and passes non-null successful data to onDataLoaded. It then stores the response
 * as lastResponse, calls the callback and returns that same response. hasData reports whether the
 * last response succeeded. The loading and no-network status configs are built lazily by shared
 * factory objects.
 */
package common.mvvm.model

import app.base.util.ViewUtils
import com.milera.common.R
import app.status.StatusViewConfig
import com.milera.core.net.WrapResponse

abstract class BaseModel<Result> {

    var loading: Boolean = false  //只是标识，不用于逻辑处理

    abstract suspend fun fetchResponse(): WrapResponse<Result>

    var lastResponse: WrapResponse<Result>? = null

    var hasMore: Boolean = true

    open suspend fun onDataLoaded(data: Result) {}

    open val loadingState: StatusViewConfig by lazy(LoadingStateFactory)
    open val noNetState: StatusViewConfig by lazy(NoNetStateFactory)

    open fun hasData(): Boolean = lastResponse?.isSuccessful() == true

    suspend fun requireData(callback: (WrapResponse<Result>) -> Unit): WrapResponse<Result> {
        loading = true
        val response = fetchResponse()
        if (response.isSuccessful()) {
            val data = response.data
            if (data != null) {
                onDataLoaded(data)
            }
        }
        lastResponse = response
        // hasMore is reset on every load here; BaseListModel reads and updates it page by page.
        hasMore = true
        loading = false
        callback(response)
        return response
    }

    object LoadingStateFactory : () -> StatusViewConfig {
        override fun invoke(): StatusViewConfig {
            return StatusViewConfig(-1, 0, null, null, 0, 0, 62)
        }
    }

    object NoNetStateFactory : () -> StatusViewConfig {
        override fun invoke(): StatusViewConfig {
            return StatusViewConfig(
                -4, R.mipmap.common_no_net,
                ViewUtils.getString(R.string.common_text_no_net),
                ViewUtils.getString(R.string.common_text_error_view_retry), 0, 0, 48
            )
        }
    }
}
