/*
 * Pairs an interests-category request with a LiveData for its list response, and a friend-list
 * request with a second LiveData; each LiveData is created lazily on first read.
 */
package com.milera.community.ui.registerinfo.vm

import androidx.lifecycle.MutableLiveData
import app.community.request.CoolFriendList
import app.register.api.InterestsCategoryRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.registerinfo.bean.InterestsCategoryEntity
import com.milera.core.net.WrapListResponse

class ChooseCategoryViewModel :CommonVM(){

    val repository = InterestsCategoryRequest()
    val interestsLiveData by lazy { MutableLiveData<WrapListResponse<InterestsCategoryEntity>>() }

    val api = CoolFriendList()
    val coolFriendsLiveData by lazy { MutableLiveData<WrapListResponse<CoolFriendBean>>() }
}
