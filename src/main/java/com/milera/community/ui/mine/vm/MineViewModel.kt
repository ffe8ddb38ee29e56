/*
 * Holds the account fields for the mine screen and turns them into a service-list query.
 * loadMineService copies uid, accountType and phone into the shared serviceRequest and fetches it
 * silently, so callers should set those fields first.
 */
package com.milera.community.ui.mine.vm

import androidx.lifecycle.MutableLiveData
import app.community.mine.request.MineServiceListLoader
import app.community.mine.request.ProfileSaveRequest
import app.community.mine.request.RealNameResultRequest
import app.community.mine.request.ServiceConfigRequest
import com.milera.common.mvvm.viewmodel.MtCommonVM
import com.milera.community.ui.mine.bean.MineServiceEntity
import com.milera.community.ui.mine.bean.ProfileEntity
import com.milera.community.ui.mine.bean.RealNameResultEntity
import com.milera.community.ui.mine.bean.ServiceConfigEntity
import com.milera.core.net.MtWrapResponse
import com.milera.core.net.WrapResponse

class MineViewModel : MtCommonVM() {

    var accountType = 0
    var uid = ""
    var nickname = ""
    var avatarUrl = ""
    var signature = ""
    var city = ""
    var phone = ""

    var realNameResult: RealNameResultEntity? = null

    var verifyStatus = 0

    var profile: ProfileEntity? = null

    val requestConfig = ProfileSaveRequest()
    /**
     * One loader instance is reused, so each loadMineService call overwrites its fields before
     * fetching.
     */
    val serviceRequest = MineServiceListLoader()

    val profileRequest = RealNameResultRequest()
    val realNameRequest = ServiceConfigRequest()

    /**
     * Each LiveData is created on first access, and observers and posters share that one instance.
     */
    val profileLiveData: MutableLiveData<WrapResponse<ProfileEntity>> by lazy { MutableLiveData<WrapResponse<ProfileEntity>>() }
    val serviceLiveData: MutableLiveData<MineServiceEntity> by lazy { MutableLiveData<MineServiceEntity>() }

    val configLiveData: MutableLiveData<MtWrapResponse<ServiceConfigEntity>> by lazy { MutableLiveData<MtWrapResponse<ServiceConfigEntity>>() }

    val emptyLiveData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    /**
     * 加载我的服务数据，成功后发布到 serviceLiveData
     * */
    fun loadMineService() {
        // Fields are read at call time, so with the defaults an empty keyword and category and a
        // serviceType of 0 are sent.
        serviceRequest.keyword = uid
        serviceRequest.serviceType = accountType
        serviceRequest.category = phone

        serviceRequest.sortType = 2

        fetchMtDataSilent(serviceRequest) { result ->
            if (!result.isSuccessful()) return@fetchMtDataSilent

            serviceLiveData.value = result.data
        }
    }

}
