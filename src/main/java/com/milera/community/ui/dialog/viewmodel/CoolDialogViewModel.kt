/*
 * Keeps dialog state: LiveData for a wrapped list of CoolFriendBean, a CoolFriendList request
 * object, and a source string that handleBundle reads from the saved-state bundle.
 */
package com.milera.community.ui.dialog.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import app.community.request.CoolFriendList

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.bean.CoolFriendBean
import com.milera.core.net.WrapListResponse

class CoolDialogViewModel : CommonVM() {

    val friends by lazy { MutableLiveData<WrapListResponse<CoolFriendBean>>() }

    val helper: CoolFriendList = CoolFriendList()

    var source: String = ""

    override fun handleBundle(savedStateBundle: Bundle?) {
        savedStateBundle?.apply {
            // A missing key gives an empty string, never null; a null bundle leaves source
            // unchanged.
            source = getString("INTENT_KEY_SOURCE") ?: ""
        }
    }
}
