/*
 * Holds a feed list data source and a lazily created LiveData of a wrapped card list for the
 * screen to observe.
 */
package com.milera.community.ui.mivito.vm

import androidx.lifecycle.MutableLiveData
import app.feed.datasource.FeedListDataSource
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.bean.CardCommonBean
import com.milera.core.net.WrapListResponse

class MiviToViewModel : CommonVM() {
    val feedHelper = FeedListDataSource()
    val feedLiveData by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }
}
