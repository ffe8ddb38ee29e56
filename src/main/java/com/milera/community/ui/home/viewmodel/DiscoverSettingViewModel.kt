/*
 * Holds the state for the discovery-type settings page. loadTypes fetches types through
 * settingRepository and posts the response to typeListLive. refreshTypes shows that repository's
 * no-focused empty state instead.
 */
package com.milera.community.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.community.feed.list.DiscoveryTypeList
import app.community.feed.list.FieldsRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.bean.DiscoveryTypeBean
import com.milera.core.net.WrapListResponse

/**
 * 发现设置页
 */
class DiscoverSettingViewModel : CommonVM() {

    val settingRepository by lazy { DiscoveryTypeList() }
    /**
     * typeRepository and titleLive are exposed for the page; nothing in this class uses them.
     */
    val typeRepository by lazy { FieldsRequest() }

    val typeListLive by lazy { MutableLiveData<WrapListResponse<DiscoveryTypeBean>>() }

    val titleLive by lazy { MutableLiveData<String>() }

    /**
     * 展示空状态
     */
    fun refreshTypes() {
        postEmpty(false, viewConfig = settingRepository.noFocusedState)
    }

    /**
     * 加载类别列表
     */
    fun loadTypes() {
        fetchListData(settingRepository, true, false) { typeListLive.postValue(it) }
    }
}
