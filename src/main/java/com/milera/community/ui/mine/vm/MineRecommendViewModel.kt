/*
 * Loads a user's recommended cards. It sets the owner id on one reused RecommendListLoader, calls
 * fetchListData and posts the wrapped list to recommendLiveData.
 */
package com.milera.community.ui.mine.vm

import androidx.lifecycle.MutableLiveData
import app.community.mine.request.RecommendListLoader
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.bean.CardCommonBean
import com.milera.core.net.WrapListResponse

/**
 * @description 用户ViewModel
 */
class MineRecommendViewModel : CommonVM() {

    //我的推荐
    private val recommendRequest = RecommendListLoader()
    val recommendLiveData by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }

    //加载推荐
    fun loadRecommend(idStr: String, refresh: Boolean) {
        // The owner id is overwritten on every call, because one loader is kept for the
        // ViewModel's lifetime.
        recommendRequest.ownerId = idStr
        fetchListData(recommendRequest, refresh, true) {
            recommendLiveData.postValue(it)
        }
    }


}
