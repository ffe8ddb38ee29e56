/*
 * Loads the recommended card feed and posts the results to cardListLive. A flag read from the
 * incoming bundle decides whether the teenager-mode repository or the normal one is used.
 */
package com.milera.community.ui.home.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.community.feed.list.DrawerFeedList
import app.community.feed.list.FeedListLoader
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.bean.CardCommonBean
import com.milera.core.net.WrapListResponse

/**
 * 推荐页
 */
class RecommendViewModel : CommonVM() {
    val normalRepo = FeedListLoader()

    //少年模式专用
    val teenagerRepo = DrawerFeedList()
    val cardListLive by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }
    var teenagerMode = false

    override fun handleBundle(bundle: Bundle?) {
        bundle ?: return
        // A missing bundle or a missing key leaves teenager mode off.
        teenagerMode = bundle.getBoolean("INTENT_KEY_IS_TEENAGER_MODE", false)
    }

    /**
     * 加载首页推荐流数据
     */
    fun loadCards(isRefresh: Boolean) {
        // The repository is chosen on each call, so handleBundle must set teenagerMode before
        // loading for it to take effect.
        fetchListData(if (teenagerMode) teenagerRepo else normalRepo, isRefresh, true) { cardListLive.postValue(it) }
    }
}
