/*
 * Loads a paged list for one of three business codes and publishes it through LiveData.
 * handleBundle picks the code, and loadData launches the matching imported fetch function.
 * handleResult turns a Retrofit response into a success post or an empty or error status.
 * currentPage is shared state: handleResult stamps it on each result and advances it only after a
 * non-empty successful page.
 */
package com.milera.community.ui.kingkim.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.competition.viewmodel.fetchActivityOnlineList
import app.competition.viewmodel.fetchCompetitionList
import app.competition.viewmodel.fetchSubjectList
import app.scope.LifecycleScopes
import app.status.StatusViewConfig
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.kingkim.bean.CompetitionBean
import com.milera.core.net.WrapListResponse
import kotlinx.coroutines.launch
import retrofit2.Response

class CompetitionViewModel : CommonVM() {

  /**
   * Selects the branch in loadData; values other than 20, 21 and 22 make loadData launch nothing.
   */
  var bizCode: Int = 20

  val pageSize = 20
  var currentPage = 1

  private val liveData: Lazy<MutableLiveData<WrapListResponse<CompetitionBean>>> =
    lazy { MutableLiveData() }

  /**
   * A null bundle keeps the current bizCode; a bundle without the key yields 20.
   */
  override fun handleBundle(bundle: Bundle?) {
    if (bundle != null) {
      bizCode = bundle.getInt(
        "INTENT_KEY_BIZ_CODE",
        20
      )
    }
  }

  //Tab配置
  val tabs: MutableList<TabBean> = mutableListOf(
    TabBean(20, "0", app.base.util.ViewUtils.getString(R.string.text_competition)),
    TabBean(21, "1", app.base.util.ViewUtils.getString(R.string.text_activity_online)),
    TabBean(
      22,
      "2",
      app.base.util.ViewUtils.getString(R.string.text_subject)
    )
  )

  /**
   * 请求数据
   */
  fun loadData(byLoadMore: Boolean) {
    // Each branch launches its fetch on LifecycleScopes.workScope and returns at once; the result
    // is not awaited here.
    when (bizCode) {
      //比赛
      20 -> {
        LifecycleScopes.workScope.launch(
          block = { fetchCompetitionList(byLoadMore) }
        )
      }
      //线上活动
      21 -> {
        LifecycleScopes.workScope.launch(
          block = { fetchActivityOnlineList(byLoadMore) }
        )
      }
      //专题
      22 -> {
        LifecycleScopes.workScope.launch(
          block = { fetchSubjectList(byLoadMore) }
        )
      }
    }
  }

  companion object {
    /**
     * 处理网络请求的结果
     */
    @JvmStatic
    fun handleResult(self: CompetitionViewModel, response: Response<*>?, refresh: Boolean) {
      // A null response or body leaves result null, which falls through to showNetError, just like
      // any errorCode other than "0".
      val result = response?.body() as WrapListResponse<CompetitionBean>?
      
      if (result != null) {
        // Stamps the page number that was requested, before it is advanced below.
        result.currentPage = self.currentPage

        if (result.errorCode == "0") {
          result.let {
            val hasMore = it.datas.isNotEmpty()
            // An empty page stops without advancing currentPage; only on page 1 is the second flag
            // to postNetError true.
            if (!hasMore) {
              if (self.currentPage == 1) {
                //仅第一页展示空视图
                val currentListSize: Int = self.getLiveData().value?.datas?.size ?: 0
                self.postNetError(
                  true,
                  true,
                  currentListSize,
                  StatusViewConfig(-1, R.mipmap.common_no_data, app.base.util.ViewUtils.getString(R.string.common_text_go_not_allow), "", -1, -13)
                )
              } else {
                //当前是非第一页,列表已经有数据了
                val currentListSize: Int = self.getLiveData().value?.datas?.size ?: 0
                self.postNetError(
                  true,
                  false,
                  currentListSize,
                  StatusViewConfig(-1, R.mipmap.common_no_data, app.base.util.ViewUtils.getString(R.string.common_text_go_not_allow), "", -1, -13)
                )
              }
              return
            }

          //如果当前获取的数据不少于预期,即代表仍然有数据
          it.hasNext = it.datas.size >= self.pageSize
          // Incremented before posting, so currentPage already holds the next page number when
          // this result is posted.
          self.currentPage += 1
            self.postSuccess(true, refresh)
          self.getLiveData().postValue(it)
          }
          return
        }
      }
      //返回的数据为空或请求失败
      self.showNetError()
    }
  }

  /**
   * Creates the MutableLiveData on the first call and returns that same instance afterwards.
   */
  fun getLiveData(): MutableLiveData<WrapListResponse<CompetitionBean>> {
    return liveData.value
  }
  
  /**
   * 展示网络错误
   */
  fun showNetError() {
    // A null LiveData value or null list counts as size 0.
    val currentListSize: Int = getLiveData().value?.datas?.size ?: 0
    this@CompetitionViewModel.postError(
      true,
      true,
      currentListSize,
      StatusViewConfig(-1, R.mipmap.common_no_net, app.base.util.ViewUtils.getString(R.string.common_text_no_net), app.base.util.ViewUtils.getString(R.string.common_text_error_view_retry), -1, -13)
    )
  }
}
