/*
 * Pairs a RealNameResultRequest with a lazily created LiveData for wrapped real-name results. It
 * has no loading method, so callers run the request and post the result themselves.
 */
package com.milera.community.ui.mine.vm

import androidx.lifecycle.MutableLiveData
import app.community.mine.request.RealNameResultRequest
import com.milera.common.mvvm.viewmodel.MtCommonVM
import com.milera.community.ui.mine.bean.RealNameResultEntity
import com.milera.core.net.MtWrapResponse

/**
 * @description 刷新实名认证信息
 */
class AccountAuthenticationRefreshViewModel: MtCommonVM() {

    val repository = RealNameResultRequest()

    val realNameResultLiveData by lazy { MutableLiveData<MtWrapResponse<RealNameResultEntity>>() }

}
