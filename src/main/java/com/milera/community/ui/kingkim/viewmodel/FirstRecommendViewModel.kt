/*
 * Requests feed pages by calling fetchListData with the FeedPageLoader repository. A
 * ResultObserver posts each delivered response to a lazily created LiveData.
 */
package com.milera.community.ui.kingkim.viewmodel

import androidx.lifecycle.MutableLiveData
import app.feed.page.CompetitionPageLoader
import app.feed.page.FeedPageLoader
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.bean.CardCommonBean
import com.milera.core.net.WrapListResponse

class FirstRecommendViewModel : CommonVM() {

  val repository: FeedPageLoader = FeedPageLoader()

  val dataSource: CompetitionPageLoader = CompetitionPageLoader()


  private val liveData: Lazy<MutableLiveData<WrapListResponse<CardCommonBean>>> =
    lazy { MutableLiveData() }

  /**
   * 开始请求数据
   */
  fun loadPage(
    byLoadMore: Boolean,
    showLoadingPopup: Boolean
  ) {
    this.fetchListData(repository, byLoadMore, showLoadingPopup, ResultObserver())
  }

  /**
   * 将请求结果发布到 LiveData
   */
  inner class ResultObserver
    : Function1<WrapListResponse<CardCommonBean>, Unit> {
    // postValue hands the value to the main thread, so if several responses arrive quickly, only
    // the latest may reach observers.
    override fun invoke(response: WrapListResponse<CardCommonBean>) {
      getLiveData().postValue(response)
    }
  }

  /**
   * Returns the same instance on each call; it is created on first use.
   */
  fun getLiveData(): MutableLiveData<WrapListResponse<CardCommonBean>> {
    return liveData.value
  }
}
