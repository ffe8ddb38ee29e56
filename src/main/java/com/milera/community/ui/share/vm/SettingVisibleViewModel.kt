/*
 * Keeps a profile save request and three lazily built LiveData holders for wrapped profile,
 * view-password and empty-body responses; no code here posts to them, so observers rely on other
 * code to fill them.
 */
package com.milera.community.ui.share.vm

import androidx.lifecycle.MutableLiveData
import app.community.mine.request.ProfileSaveRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.mine.bean.ProfileEntity
import com.milera.community.ui.share.bean.ViewPasswordEntity
import com.milera.core.net.WrapResponse

class SettingVisibleViewModel : CommonVM() {
    val repository = ProfileSaveRequest()
    val profileLiveData: MutableLiveData<WrapResponse<ProfileEntity>> by lazy {
        MutableLiveData<WrapResponse<ProfileEntity>>()
    }

    val passwordLiveData: MutableLiveData<WrapResponse<ViewPasswordEntity>> by lazy {
        MutableLiveData<WrapResponse<ViewPasswordEntity>>()
    }

    val emptyLiveData: MutableLiveData<WrapResponse<Any>> by lazy {
        MutableLiveData<WrapResponse<Any>>()
    }

}
