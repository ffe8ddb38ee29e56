/*
 * Holds the home page's config loader and a LiveData for its wrapped config response; nothing in
 * this class fetches or posts.
 */
package com.milera.community.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.community.feed.list.HomeConfigLoader
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.bean.HomeConfigBean
import com.milera.core.net.WrapResponse

/**
 * 首页
 */
class HomeViewModel : CommonVM() {

    val homeRepo = HomeConfigLoader()

    val configLive by lazy { MutableLiveData<WrapResponse<HomeConfigBean>>() }
}
