/*
 * Loads a user's uploaded cards through a single UploadListLoader and publishes each page.
 * loadCards sets owner, keyword and status on that shared loader before fetchListData runs it.
 */
package com.milera.community.ui.chatroom.vm

import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.community.mine.request.UploadListLoader
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.bean.CardCommonBean
import com.milera.core.net.WrapListResponse

class ChatRoomCompositionViewModel : CommonVM() {
    val request = UploadListLoader()
    /**
     * The JvmName renames the generated getter, so it does not clash with the explicit
     * getResultLiveData.
     */
    @get:JvmName("resultLiveDataLazy")
    private val resultLiveData by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<WrapListResponse<CardCommonBean>>() }

    fun getResultLiveData(): MutableLiveData<WrapListResponse<CardCommonBean>> = resultLiveData


    fun loadCards(byUid: Int, refresh: Boolean, date: String) {
        request.ownerId = ViewUtils.encodeId(byUid)
        request.keyword = date
        request.status = 1
        // postValue lets the callback run off the main thread.
        fetchListData(request, refresh = refresh, loadingAnim = true) {
            resultLiveData.postValue(it)
        }
    }
}
