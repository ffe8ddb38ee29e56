/*
 * ViewModel base that reports page state as ModelStatus values through LiveData. Each post helper
 * calls postStatus with a fixed mark: loading 0, success 1, net error -1, failure -2, empty -3 and
 * error -4. postStatus picks the target LiveData through isSubStatusEnabled. Values go through
 * postValue, so they can be sent from any thread and reach observers on the main thread, and
 * several posts before delivery leave only the last one.
 */
package com.milera.common.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.status.StatusViewConfig

import app.base.util.ViewUtils

import com.milera.common.mvvm.model.ModelStatus

abstract class BaseViewModel : ViewModel() {
    @get:JvmName("statusLiveDataLazy")
    private val statusLiveData: MutableLiveData<ModelStatus> by ViewUtils.createLazy {
        MutableLiveData()
    }
    @get:JvmName("loadingLiveDataLazy")
    private val loadingLiveData: MutableLiveData<Boolean> by ViewUtils.createLazy {
        MutableLiveData()
    }
    private val subStatusLiveData: MutableLiveData<ModelStatus> by ViewUtils.createLazy {
        MutableLiveData()
    }

    /**
     * BaseFragment observes this LiveData; when isSubStatusEnabled returns true, nothing from
     * postStatus reaches it.
     */
    fun getStatusLiveData(): MutableLiveData<ModelStatus> {
        return statusLiveData
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    protected open fun isSubStatusEnabled(): Boolean {
        return false
    }


    fun postStatus(
        mark: Int,
        fromBack: Boolean,
        fromCache: Boolean = false,
        errorCode: Int = 0,
        errorMsg: String = "",
        viewConfig: StatusViewConfig? = null,
    ): ModelStatus {
        // result is true only when errorCode is 0, so postError or postNetError with the default
        // errorCode still posts a true result, while postNetError(true, errorCode = 500) gives
        // mark -1 and result false.
        val result = if (errorCode == 0) {
            true
        } else {
            false
        }
        val status = ModelStatus(mark, fromBack, fromCache, result, errorMsg, viewConfig)
        if (isSubStatusEnabled()) {
            subStatusLiveData.postValue(status)
        } else {
            statusLiveData.postValue(status)
        }
        return status
    }

    /**
     * The loading text travels in the errorMsg slot of ModelStatus.
     */
    fun postLoading(
        fromBack: Boolean,
        fromCache: Boolean = false,
        errorCode: Int = 0,
        loadingText: String = ""
    ) = postStatus(
        0, fromBack, fromCache, errorCode, loadingText
    )

    fun postSuccess(fromBack: Boolean, fromCache: Boolean) =
        postStatus(1, fromBack, fromCache = fromCache)

    fun postError(
        fromBack: Boolean,
        fromCache: Boolean = false,
        errorCode: Int = 0,
        viewConfig: StatusViewConfig? = null,
    ) = postStatus(
        -4, fromBack, fromCache, errorCode, viewConfig = viewConfig
    )

    fun postNetError(
        fromBack: Boolean,
        fromCache: Boolean = false,
        errorCode: Int = 0,
        viewConfig: StatusViewConfig? = null,
    ) = postStatus(
        -1, fromBack, fromCache, errorCode, viewConfig = viewConfig
    )

    fun postFailure(fromBack: Boolean, fromCache: Boolean) =
        postStatus(-2, fromBack, fromCache = fromCache)

    /**
     * fromCacheModel is passed on as fromCache.
     */
    fun postEmpty(
        fromBack: Boolean,
        fromCacheModel: Boolean = false,
        errorCode: Int = 0,
        viewConfig: StatusViewConfig? = null,
    ) = postStatus(
        -3, fromBack, fromCacheModel, errorCode, viewConfig = viewConfig
    )
}
