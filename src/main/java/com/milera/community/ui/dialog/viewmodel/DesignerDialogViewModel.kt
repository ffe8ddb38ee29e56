/*
 * Keeps dialog state for a CoolFriendSearch request: LiveData for a wrapped list of
 * CoolFriendBean, plus the object id and type that handleBundle reads from the saved-state bundle.
 */
package com.milera.community.ui.dialog.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import app.community.request.CoolFriendSearch

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.bean.CoolFriendBean
import com.milera.core.net.WrapListResponse

class DesignerDialogViewModel : CommonVM() {

    val friendsLiveData by lazy { MutableLiveData<WrapListResponse<CoolFriendBean>>() }

    val listHelper: CoolFriendSearch = CoolFriendSearch()

    var objectId = ""
    var objectType = 3

    override fun handleBundle(savedStateBundle: Bundle?) {
        savedStateBundle?.apply {
            objectId = getString("INTENT_KEY_OBJ_ID", "")
            // Falls back to 3, the same as the field default, when the key is missing, so both
            // paths agree.
            objectType = getInt("INTENT_KEY_OBJ_TYPE", 3)
        }
    }
}
