/*
 * Loads a service list from the keyword, serviceType and page fields that callers set beforehand.
 * loadServices copies these onto one reused MineServiceListLoader and fetches silently. On failure
 * it posts an error tied to the request's error view. On success it publishes the entity to
 * serviceLiveData.
 */
package com.milera.community.ui.mine.vm

import androidx.lifecycle.MutableLiveData
import app.community.mine.request.MineServiceListLoader
import app.community.mine.request.TargetIdRequest
import com.milera.common.mvvm.viewmodel.MtCommonVM
import com.milera.community.ui.mine.bean.MineServiceEntity
import com.milera.core.net.MtWrapResponse

/**
 * @description 用户ViewModel
 */
class MineServiceViewModel: MtCommonVM() {

    //请求服务
    private val serviceRequest = MineServiceListLoader()
    val serviceLiveData by lazy { MutableLiveData<MineServiceEntity>() }

    var keyword: String = ""
    var serviceType: String = ""
    var page: Int = 0
    /**
     * Nothing in this class updates hasMore or page, so callers must track paging.
     */
    var hasMore = false


    //加载全部服务
    fun loadServices() {
        serviceRequest.keyword = keyword
        serviceRequest.serviceType = page
        serviceRequest.category = serviceType
        // A failed response sends nothing to serviceLiveData, so observers are not notified of
        // errors through it.
        fetchMtDataSilent(serviceRequest) { it: MtWrapResponse<MineServiceEntity> ->
            if (!it.isSuccessful()) {
                postError(true, true, 0, serviceRequest.errorView)
            } else {
                // Direct assignment is used instead of postValue, and LiveData accepts that only
                // on the main thread.
                serviceLiveData.value = it.data
            }
        }
    }

    /**
     * Neither this request nor objectLiveData is used by any method here.
     */
    val detailRequest = TargetIdRequest()
    val objectLiveData by lazy { MutableLiveData<Any>() }

}
