/*
 * Immutable status record for a data fetch: a numeric status code, list, refresh and empty-page
 * flags, optional loading text and a StatusViewConfig, with companion codes where zero and above
 * mean fetching or success and negatives mean empty or failed results.
 */
package com.milera.common.mvvm.model

import androidx.annotation.Keep
import app.status.StatusViewConfig

@Keep
data class ModelStatus(
    val status: Int,
    val isList: Boolean,
    val isRefresh: Boolean = false,
    val currentPageEmpty: Boolean = false,
    val loadingText: String = "",
    val defaultBean: StatusViewConfig? = null
) {

    companion object {
        const val MODEL_STATUS_BEGIN_FETCH = 0
        const val MODEL_STATUS_FETCH_SUCCEED = 1
        const val MODEL_STATUS_NO_DATA = -1
        const val MODEL_STATUS_NO_MORE_DATA = -2
        const val MODEL_STATUS_SERVER_ERROR = -3
        const val MODEL_STATUS_NO_NET_WORK = -4
    }

}
