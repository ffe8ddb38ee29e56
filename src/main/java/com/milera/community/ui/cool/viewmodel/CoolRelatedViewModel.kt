/*
 * Holds the state for a related-users screen. handleBundle and handleIntent fill bizCode,
 * defaultIndex and zcUidEncode, and both page sources read zcUidEncode only on first access, so
 * the handlers must run before either source is touched. Results go out through one list LiveData,
 * and follow requests are sent with no visible loading.
 */
package com.milera.community.ui.cool.viewmodel

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.community.request.FollowRequest
import app.community.friend.source.FriendPageSource
import app.community.friend.source.FriendPageSourceAlt
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.bean.CoolFriendBean
import com.milera.core.net.WrapListResponse

class CoolRelatedViewModel:CommonVM() {


    var defaultIndex = 0
    var bizCode = -1
    var zcUidEncode = ""

    val relatedRepo by lazy {
        // The key is captured once, so a later change to zcUidEncode does not reach an
        // already-built source.
        FriendPageSourceAlt(zcUidEncode)
    }

    val friendRepo by lazy {
        FriendPageSource(zcUidEncode)
    }

    override fun handleBundle(bundle: Bundle?) {
        bundle?.let {
            bizCode = it.getInt("INTENT_KEY_BIZ_CODE", -1)
            zcUidEncode = it.getString("INTENT_KEY_ZC_UID_ENCODE", "")
        }
    }

    override fun handleIntent(intent: Intent) {
        intent.extras?.let {
            defaultIndex = it.getInt("INTENT_KEY_DEFAULT_INDEX", 0)
            val zcUid = it.getString("INTENT_KEY_ZC_UID", "")
            // An absent, empty, non-numeric or zero uid returns early and leaves zcUidEncode as it
            // was, so a value set by handleBundle survives.
            if (zcUid.isEmpty())return
            var zcUidInt = 0
            try {
                zcUidInt = zcUid.toInt()
            }catch (e:Exception){
                // not a number, keep 0
            }
            if (zcUidInt == 0)return
            zcUidEncode = ViewUtils.encode(zcUidInt)
        }
    }


    // liveData
    private val listData by lazy {
        MutableLiveData<WrapListResponse<CoolFriendBean>>()
    }

    fun getListLiveData(): MutableLiveData<WrapListResponse<CoolFriendBean>> {
        return listData
    }

    /** Sends a follow or unfollow; the list row already shows the new state. */
    fun sendFollow(request: FollowRequest) {
        fetchDataSilent(request)
    }
}
