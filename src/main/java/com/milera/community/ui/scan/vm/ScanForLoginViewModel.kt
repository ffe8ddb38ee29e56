/*
 * Sends a scan-login request built from a key and URL and republishes its wrapped string response
 * on a LiveData.
 */
package com.milera.community.ui.scan.vm

import androidx.lifecycle.MutableLiveData
import app.scan.request.ScanLoginRequest
import app.base.util.ViewUtils
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.core.net.WrapResponse

class ScanForLoginViewModel : CommonVM() {

    val resultLiveData by ViewUtils.createLazy {
        MutableLiveData<WrapResponse<String>>()
    }

    fun login(key: String, url: String) {
        val request = ScanLoginRequest().apply {
            this.key = key
            this.url = url
        }

        fetchDataSilent(request) {
            // postValue, unlike setValue, may be called off the main thread, and rapid posts can
            // collapse to the latest value.
            resultLiveData.postValue(it)
        }
    }
}
