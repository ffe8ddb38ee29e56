/*
 * Checks the signed-in user's community uid and fetches their profile, publishing the outcome
 * through LiveData. Both methods read the uid from the account SDK, stop early if it is missing or
 * not an integer, encode it into the shared profileRepository request and run that request through
 * fetchDataSilent. checkUserStatus copies two profile fields into LoginHelper and publishes the
 * resulting flag, while loadProfile publishes the whole response. Both calls write userId on the
 * same request object, so each request carries the uid set by the latest call.
 */
package com.milera.community.ui.publish.vm

import androidx.lifecycle.MutableLiveData
import app.base2.BaseApplication
import lib.member.account.AccountSdk as AccountManager
import app.community.mine.request.ClientConfigRequest
import app.community.mine.request.ProfileSaveRequest
import app.community.util.LoginHelper
import app.base.util.ViewUtils
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.mine.bean.ProfileEntity
import com.milera.core.net.WrapResponse

/**
 * Open so that PublishSettingViewModel can inherit the profile check and add its list loaders.
 */
open class PublishCheckViewModel : CommonVM() {

    val profileRepository = ProfileSaveRequest()

    val remoteSource = ClientConfigRequest()

    /**
     * Created lazily, on first access.
     */
    val profileLiveData: MutableLiveData<WrapResponse<ProfileEntity>> by lazy { MutableLiveData() }

    /**
     * Null means no answer: the uid is missing or not numeric, or the request failed. Otherwise it
     * holds LoginHelper.loginInProgress.
     */
    val checkResultLiveData: MutableLiveData<Boolean?> by lazy { MutableLiveData() }
    val stateLiveData: MutableLiveData<Boolean?> by lazy { MutableLiveData() }

    fun checkUserStatus() {
        val uId = AccountManager.getCurrentUser(BaseApplication.sApplication)?.communityUid
        // A missing uid still publishes null, so observers waiting on the check always get a
        // value.
        if (uId.isNullOrEmpty()) {
            checkResultLiveData.value = null
            return
        }
        // The uid must parse as an Int: "123" becomes 123, but "abc" or a value beyond Int range
        // gives null, which also publishes null.
        val userId = AccountManager.getCurrentUser(BaseApplication.sApplication)?.communityUid!!.toIntOrNull() ?: run {
            checkResultLiveData.value = null
            return
        }
        val encode = ViewUtils.encode(userId)
        profileRepository.userId = encode
        fetchDataSilent(profileRepository) {
            if (it.isSuccessful()) {
                it.data?.let {
                    LoginHelper.loginRequestCode = it.statusId
                    it.buySubscribe
                    LoginHelper.loginInProgress = it.subMemberContributor
                }
                // Reads the value back from LoginHelper, so a successful response with null data
                // republishes the flag from an earlier check.
                checkResultLiveData.value = LoginHelper.loginInProgress
            } else {
                checkResultLiveData.value = null
            }
        }
    }

    fun loadProfile() {
        val uId = AccountManager.getCurrentUser(BaseApplication.sApplication)?.communityUid
        // Unlike checkUserStatus, a missing uid returns without publishing, so profileLiveData
        // keeps its last value.
        if (uId.isNullOrEmpty()) {
            return
        }
        val userId = AccountManager.getCurrentUser(BaseApplication.sApplication)?.communityUid!!.toIntOrNull() ?: run {
            return
        }
        val encode = ViewUtils.encode(userId)
        profileRepository.userId = encode
        fetchDataSilent(profileRepository) {
            // Successful and failed responses are both forwarded, so observers must check
            // isSuccessful themselves.
            profileLiveData.value = it
        }
    }
}
