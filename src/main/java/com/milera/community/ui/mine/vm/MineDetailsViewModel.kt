/*
 * Loads three card lists for a user, each with its own reused loader and LiveData. Each load
 * method sets parameters on its loader and then calls fetchListData. That call's callback posts
 * the wrapped list to the matching LiveData. Because the loaders are shared fields, each call
 * overwrites the previous call's parameters.
 */
package com.milera.community.ui.mine.vm

import androidx.lifecycle.MutableLiveData
import app.community.mine.request.FollowedCollectionListLoader
import app.community.mine.request.UploadListLoader
import app.community.mine.request.UploadedWorkListLoader
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.share.bean.ShareActionResultEntity
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse

/**
 * @description 用户ViewModel
 */
class MineDetailsViewModel: CommonVM() {
    private val collectionRequest = UploadListLoader()
    private val cardRequest = UploadedWorkListLoader()
    private val compositionRequest = FollowedCollectionListLoader()

    val collectionLiveData by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }
    val cardLiveData by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }
    val compositionLiveData by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }
    val followStatusLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * Unlike the other holders this one is created eagerly, and this class never writes to it or
     * to followStatusLiveData.
     */
    val shareResultLiveData = MutableLiveData<WrapResponse<ShareActionResultEntity>>()

    //加载合辑
    fun loadCompositionDetails(idStr: String, refresh: Boolean, pageNo: Int) {
        // The loader is reused, so page and cursor must be set before each fetch. Here idStr is
        // used as a cursor, not as an owner id.
        compositionRequest.pageNo = pageNo
        compositionRequest.cursor = idStr
        fetchListData(compositionRequest, refresh, true) {
            // postValue lets the callback run off the main thread. If several results arrive
            // before the main thread handles them, observers see only the last one.
            compositionLiveData.postValue(it)
        }
    }

    //加载合辑
    fun loadCollections(idStr: String, refresh: Boolean) {
        collectionRequest.ownerId = idStr
        fetchListData(collectionRequest, refresh, true) {
            collectionLiveData.postValue(it)
        }
    }

    fun loadCards(idStr: String, refresh: Boolean) {
        cardRequest.ownerId = idStr
        fetchListData(cardRequest, refresh, true) {
            cardLiveData.postValue(it)
        }
    }

}
