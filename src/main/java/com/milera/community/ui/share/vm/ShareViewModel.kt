/*
 * Exposes share outcomes as LiveData: requestShare turns a numeric tag and share type into a
 * BlockRequest, runs it through fetchDataSilent and posts whether the response succeeded to
 * shareSuccess, while the three result holders are left for other code to fill.
 */
package com.milera.community.ui.share.vm

import androidx.lifecycle.MutableLiveData
import app.community.request.BlockRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.share.bean.ShareActionResultEntity
import com.milera.core.net.WrapResponse

class ShareViewModel : CommonVM() {

    val shareSuccess = MutableLiveData<Boolean>()

    val shareActionResult = MutableLiveData<WrapResponse<ShareActionResultEntity>>()

    val shareActionResult2 = MutableLiveData<WrapResponse<ShareActionResultEntity>>()

    val shareActionResult3 = MutableLiveData<WrapResponse<ShareActionResultEntity>>()

    /**
     * Sends the share request; a [shareType] of -1 is sent without a type.
     */
    fun requestShare(tag: Long, shareType: Int) {
        fetchDataSilent(
            BlockRequest(
                tag.toString(),
                if (shareType != -1) shareType else null
            )
        ) {
            // postValue works from any thread, so the flag reaches observers whichever thread runs
            // this callback.
            shareSuccess.postValue(it.isSuccessful())
        }
    }
}
