/*
 * Holds the registration request that the screen fills in and exposes a Boolean submit-result
 * LiveData, created lazily on first read.
 */
package com.milera.community.ui.registerinfo.vm

import androidx.lifecycle.MutableLiveData
import app.register.api.FaceInfoRequest
import com.milera.common.mvvm.viewmodel.CommonVM

class RegisterUserInfoViewModel : CommonVM(){

    val userInfo = FaceInfoRequest()
    private val submitResultLiveData by lazy { MutableLiveData<Boolean>() }

    val submitResult: MutableLiveData<Boolean>
        get() = submitResultLiveData
}
