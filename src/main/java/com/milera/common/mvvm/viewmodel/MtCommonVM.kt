/*
 * Runs a model's data request and reports both success and failure to one callback as an
 * MtWrapResponse, so callers check error_code instead of catching exceptions. The error branch
 * resets the model's loading flag, which the request branch reads to skip overlapping requests.
 */
package com.milera.common.mvvm.viewmodel

import com.blankj.utilcode.util.NetworkUtils
import common.mvvm.model.MtBaseModel
import com.milera.core.net.ApiException
import com.milera.core.net.MtWrapResponse
import com.milera.core.net.NoNetWorkException
import com.milera.ext.launchRequest
import com.milera.ext.logDebug
import com.milera.ext.logError

open class MtCommonVM : CommonVM() {


    fun <T, Model : MtBaseModel<T>> fetchMtDataSilent(model: Model,
                                                      resultCallback: (response : MtWrapResponse<T>) -> Unit) {
        launchRequest(
                doOnRequest = {
                    if (model.loading) {
                        // While an earlier request on this model is still loading, the call
                        // returns without invoking resultCallback at all.
                        return@launchRequest
                    }
                    if (NetworkUtils.isConnected().not()) {
                        // Offline is reported with error code -1, the same code the
                        // NoNetWorkException branch produces, and requireData is never called.
                        resultCallback.invoke(MtWrapResponse(
                                error_code = "-1".toInt()
                        ))
                        return@launchRequest
                    }
                    model.requireData { responseData ->
                        logDebug("${model.javaClass} fetchDataSilent, data is $responseData.")
                        resultCallback.invoke(responseData)
                    }
                },
                doOnError = { e ->
                    model.loading = false
                    val response: MtWrapResponse<T>
                    val message: String?
                    when (e) {
                        is NoNetWorkException -> {
                            response = MtWrapResponse(
                                    error_code = "-1".toInt()
                            )
                            message = e.message
                        }
                        is ApiException -> {
                            // Server-side failures pass through the exception's own code and
                            // message, so the caller can show msg.
                            response = MtWrapResponse(
                                error_code = e.code.toInt(),
                                msg = e.msg
                            )
                            message = e.msg
                        }
                        else -> {
                            // Any other exception collapses to error code -2 with no msg, and only
                            // its message is logged.
                            response = MtWrapResponse(
                                    error_code = "-2".toInt())
                            message = e.message
                        }
                    }
                    logError("server error = $message")
                    resultCallback.invoke(response)
                }
        )
    }
}
