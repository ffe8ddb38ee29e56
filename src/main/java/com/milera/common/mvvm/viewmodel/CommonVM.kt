/*
 * Base view model whose helpers load data through models and return the results as wrapped
 * responses to callbacks. fetchDataSilent and fetchListData give launchJob a body and an error
 * lambda. Both skip the call when the model is already loading, and they turn thrown errors into
 * failed responses with code "-1" for no network, the server code for ApiException, or "-2" for
 * anything else. fetchListData also turns each outcome into page-state posts, based on refresh and
 * on whether the model holds items. handleIntent and handleBundle are empty hooks that subclasses
 * override.
 */
package com.milera.common.mvvm.viewmodel

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.NetworkUtils
import com.milera.common.R
import com.milera.core.net.ApiException
import com.milera.core.net.NoNetWorkException
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse
import app.page.fetch.CommonFetchErrorHandler
import app.page.fetch.CommonFetchJob
import common.mvvm.model.BaseListModel
import common.mvvm.model.BaseModel
import app.base.util.getString
import common.util.launchJob
import common.util.logError
import common.util.logTrace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class CommonVM : BaseViewModel() {

    open fun handleIntent(intent: Intent) {

    }

    open fun handleBundle(bundle: Bundle?) {

    }

    /**
     * 加载已有页面
     */
    suspend fun <T,Model: BaseListModel<T>> asyncFetchListData(model: Model) : WrapListResponse<T> {
        // Runs loadPage on the IO dispatcher using the model's current page and pageSize, and
        // never throws to the caller: an ApiException keeps its code and msg, and any other
        // exception becomes code "-1" with an empty message.
        return withContext(Dispatchers.IO) {
            try {
                model.loadPage(model.page, model.pageSize)
            } catch (ex: Exception) {
                if (ex is ApiException) {
                    WrapListResponse(ex.code, ex.msg, false)
                } else {
                    WrapListResponse("-1", "", false)
                }
            }
        }
    }

    /**
     * 加载数据
     */
    fun <T, Model: BaseModel<T>> fetchData(model: Model, isShowLoading: Boolean = true, errorCode: (String, String) -> Unit  = { _, _ -> }, resultCallback : (WrapResponse<T>) -> Unit = {}) {
        // Hands the model, the loading flag, this view model and both callbacks to CommonFetchJob
        // and CommonFetchErrorHandler.
        launchJob(CommonFetchJob(model, isShowLoading, this, resultCallback), CommonFetchErrorHandler(model, errorCode, this))
    }

    /**
     * 静默加载数据
     */
    fun <T, Model: BaseModel<T>> fetchDataSilent(model: Model, resultCallback : (WrapResponse<T>) -> Unit = {}) {
        launchJob({
            // Returning here drops overlapping calls, so the callback is not invoked at all for a
            // skipped request.
            if (model.loading) {
                return@launchJob
            }
            // When offline, the callback gets "-1" with the no-network text and requireData is
            // never called.
            if (!NetworkUtils.isConnected()) {
                resultCallback(WrapResponse("-1", false, getString(R.string.common_text_no_net)))
                return@launchJob
            }
            model.requireData {
                logTrace(model.javaClass.toString() + " fetchDataSilent, data is " + it + ".")
                resultCallback(it)
            }
        }, { err: Throwable ->
            model.loading = false
            val response = when (err) {
                is NoNetWorkException -> {
                    WrapResponse<T>("-1", false, getString(R.string.common_text_no_net)).apply {
                        logError("server error = ${err.message}")
                    }
                }
                is ApiException -> {
                    WrapResponse<T>(err.code, false, err.msg).apply {
                        logError("server error = ${err.msg}")
                    }
                }
                else -> {
                    WrapResponse<T>("-2", false, "other error.").apply {
                        logError("server error = ${err.message}")
                    }
                }
            }
            resultCallback(response)
        })
    }

    /**
     * 加载列表数据，支持上拉加载更多，下拉刷新。
     */
    fun <T, Model: BaseListModel<T>> fetchListData(model: Model, refresh : Boolean = true, loadingAnim: Boolean = true, resultCallback : (WrapListResponse<T>) -> Unit = {}) {
        launchJob({
            if (model.loading) {
                return@launchJob
            }
            // The loading indicator is posted only for a pull-to-refresh with animation, not when
            // loading more.
            if ((loadingAnim) && (refresh)) {
                postLoading(true, true, model.items.size)
            }

            model.requireListData(refresh, {
                logTrace(model.javaClass.toString() + " fetchListData, " + it + ".")
                // Posts true on every completed load, and the error path posts false, so observers
                // can tell the two outcomes apart.
                getLoadingLiveData().postValue(true)
                resultCallback(it)
                // Failed responses and calls without loadingAnim reach the callback but post no
                // page state.
                if (!it.isSuccessful()) {
                    return@requireListData
                }
                if (!loadingAnim) {
                    return@requireListData
                }
                // With items present, hasMore chooses success and false chooses failure, for both
                // refresh and load-more.
                if (model.hasData()) {
                    // 有数据，如果有更多，则通知加载成功。
                    if (model.hasMore) {
                        // note: 加载成功
                        postSuccess(true, refresh)
                    } else {
                        // note: 加载失败
                        postFailure(true, refresh)
                    }
                    return@requireListData
                } else {
                    when {
                        // No items after a refresh posts a net-error state with the model's
                        // loadingState. On load-more, an empty page posts a net error with refresh
                        // false, and a non-empty page posts failure.
                        refresh -> {
                            // note: 刷新加载失败
                            postNetError(true, true, model.items.size, model.loadingState)
                            return@requireListData
                        }
                        it.datas.isEmpty() -> {
                            // note: 没有更多
                            postNetError(true, false, model.items.size, model.loadingState)
                            return@requireListData
                        }
                        else -> {
                            // note: 加载失败
                            postFailure(true, refresh)
                            return@requireListData
                        }
                    }
                }
            })
        }, { err: Throwable ->
            model.loading = false

            var response: WrapListResponse<T>

            when (err) {
                is NoNetWorkException -> {
                    logError("server error = ${err.message}")
                    if (loadingAnim) {
                        // Only the no-network case posts an error state. ApiException and other
                        // errors post the empty state, and all three use noNetState.
                        postError(true, refresh, model.items.size, model.noNetState)
                    }
                    response = WrapListResponse("-1", getString(R.string.common_text_no_net), false)
                }
                is ApiException -> {
                    logError("server error = ${err.message}")
                    if (loadingAnim) {
                        postEmpty(true, refresh, model.items.size, model.noNetState)
                    }
                    response = WrapListResponse(err.code, err.msg, false)
                }
                else -> {
                    logError("server error = ${err.message}")
                    if (loadingAnim) {
                        postEmpty(true, refresh, model.items.size, model.noNetState)
                    }
                    // Here an unknown error gets "-2", while asyncFetchListData reports the same
                    // case as "-1".
                    response = WrapListResponse("-2", "other error.", false)
                }
            }
            getLoadingLiveData().postValue(false)
            resultCallback(response)
        })
    }
}
