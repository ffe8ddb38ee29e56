/*
 * Fetches chat materials page by page through one shared MaterialPagingSource. loadMaterials sets
 * the page index and then publishes the result through a lazily created LiveData.
 */
package com.milera.community.ui.chatroom.vm

import androidx.lifecycle.MutableLiveData
import app.chat.paging.MaterialPagingSource
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.chatroom.bean.ChatMaterialEntity
import com.milera.core.net.WrapListResponse

class ChatRoomMaterialViewModel : CommonVM() {
    val request = MaterialPagingSource()
    @get:JvmName("materialLiveDataLazy")
    private val materialLiveData by lazy(LazyThreadSafetyMode.NONE) { MutableLiveData<WrapListResponse<ChatMaterialEntity>>() }
    fun getMaterialLiveData(): MutableLiveData<WrapListResponse<ChatMaterialEntity>> = materialLiveData

    fun loadMaterials(pageIndex: Int) {
        request.pageIndex = pageIndex
        // Refresh is always true, so every page index is requested as a refresh.
        fetchListData(request, refresh = true) {
            materialLiveData.postValue(it)
        }
    }
}
