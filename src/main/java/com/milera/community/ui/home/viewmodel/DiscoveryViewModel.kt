/*
 * Drives the discovery page in three steps. fetchTypeData gets first-level types from the cache or
 * the network. dispatchTypeData turns them into tabs and shows the first tab's sub-types.
 * fetchSecondTypeCards loads cards for a chosen sub-type. Tabs, sub-types, cards and the empty
 * flag are each posted to their own LiveData. DiscoveryTypeCache is shared state: it decides
 * between cache and network and supplies the sub-categories for each tab id.
 */
package com.milera.community.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.status.StatusViewConfig
import app.community.util.LoginHelper
import community.cache.DiscoveryTypeCache
import home.viewmodel.callback.DiscoveryTypeCallback
import app.community.feed.list.FocusedTypeList
import app.community.feed.list.SearchFilteredList
import com.blankj.utilcode.util.LogUtils
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.DiscoveryTypeBean
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.feed.bean.TabBean
import com.milera.core.net.WrapListResponse

/**
 * 发现页
 */
class DiscoveryViewModel : CommonVM() {

    companion object {
        private const val LOG_PREFIX = "DiscoveryViewModel_"

        private const val LOG_TYPE_DATA = "${LOG_PREFIX}TAG"
    }

    val discoveryRepo by lazy { FocusedTypeList() }

    val secondTypeRepo by lazy { SearchFilteredList() }

    //二级类别
    val secondTypeLive by lazy { MutableLiveData<List<DiscoveryTypeBean>>() }

    //一级 Tab
    val tabListLive by lazy { MutableLiveData<List<TabBean>>() }

    val emptyStateLive by lazy { MutableLiveData<Boolean>() }

    val cardListLive by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }

    /**
     * 加载发现类别
     */
    fun fetchTypeData() {
        // Logged-out users skip both the cache and the network; they get a login empty state and
        // emptyStateLive set to true.
        if (LoginHelper.isLoggedIn()) {
            LogUtils.dTag(LOG_TYPE_DATA, "fetchTypeData start...")

            // 当条件满足，使用缓存
            if (!DiscoveryTypeCache.needsRefresh) { // cache
                LogUtils.dTag(LOG_TYPE_DATA, "fetchTypeData require cache begin...")
                val typeList = DiscoveryTypeCache.cachedTypes
                dispatchTypeData(typeList)
                DiscoveryTypeCache.needsRefresh = false
            } else { // real
                LogUtils.dTag(LOG_TYPE_DATA, "fetchTypeData require net begin...")
                fetchListData(discoveryRepo, true, false, DiscoveryTypeCallback(this))
            }
        } else {
            val emptyText = ViewUtils.getString(R.string.text_see_your_attention_type_with_login)
            val buttonText = ViewUtils.getString(R.string.text_login_soon)
            postEmpty(true, true,
                    viewConfig = StatusViewConfig(-1, R.mipmap.common_no_login, emptyText, buttonText, -1, ViewUtils.getDimension(R.dimen.dp_40).toInt()))
            emptyStateLive.postValue(true)
        }
    }

    /**
     * 分发列表类别数据
     */
    fun dispatchTypeData(typeList: List<DiscoveryTypeBean>) {
        LogUtils.dTag(LOG_TYPE_DATA, "dispatcherTypeData --> typeList: $typeList")
        // With no types there are no tabs, so an empty tab list, the empty flag and the
        // repository's no-focused state are all posted.
        if (typeList.isEmpty()) {
            tabListLive.postValue(emptyList())
            emptyStateLive.postValue(true)
            postEmpty(false, viewConfig = discoveryRepo.noFocusedState)
        } else {
            //获取所有一级 Tab 数据
            val typeFirstList = mutableListOf<TabBean>()
            typeList.forEach {
                // Each type becomes a tab with the fixed value 23, its id as a string and the bean
                // kept as extra, which fetchSecondTypes later checks.
                typeFirstList.add(TabBean(23, it.id.toString(), it.name, it))
            }
            LogUtils.dTag(LOG_TYPE_DATA, "typeFirstList: $typeFirstList")
            if (typeFirstList.isNotEmpty()) {
                //更新一级 Tab
                tabListLive.postValue(typeFirstList)
                if (typeFirstList.isNotEmpty()) {
                    // Only the first tab's sub-types are loaded here; any other tab needs
                    // fetchSecondTypes called with that tab.
                    val firstType = typeFirstList.first()
                    fetchSecondTypes(firstType)
                }
                return
            } else {
                tabListLive.postValue(emptyList())
                emptyStateLive.postValue(true)
                postEmpty(false, viewConfig = discoveryRepo.noFocusedState)
            }
        }
    }

    /**
     * 获取二级类别数据
     */
    fun fetchSecondTypes(tabBean: TabBean) {
        // A tab whose extra is not a DiscoveryTypeBean is ignored, and nothing is posted.
        if (tabBean.extra is DiscoveryTypeBean) {
            val typeSecondList = mutableListOf<DiscoveryTypeBean>()

            // Sub-categories are looked up in DiscoveryTypeCache by the tab's id rather than
            // fetched.
            val subCategories = DiscoveryTypeCache.getSubCategories(tabBean.id)
            typeSecondList.addAll(subCategories)

            //一级类别已经选中的状态，手动把这个状态赋值给二级
            var firstSelectType = 0
            try {
                firstSelectType = (tabBean.extra as DiscoveryTypeBean).id
            } catch (exception: Exception) {
                LogUtils.e(exception)
            }
            if (typeSecondList.size != 1) {
                // An "all" entry with id 0 and firstSelectType as its fourth argument is put first
                // unless exactly one sub-category exists. So 0 sub-categories give [all], 1 gives
                // [that one], and 3 give [all, a, b, c].
                typeSecondList.add(0, DiscoveryTypeBean(0, ViewUtils.getString(R.string.text_all), "", firstSelectType, null))
            }
            LogUtils.dTag(LOG_TYPE_DATA, "typeSecondList: $typeSecondList")

            //更新二级类别
            secondTypeLive.postValue(typeSecondList)
        }
    }

    /**
     * 加载类别正式数据
     */
    fun fetchSecondTypeCards(isRefresh: Boolean, secondTypeBean: DiscoveryTypeBean) {
        // While a request is in progress this call does nothing, so the selected type is not
        // changed mid-load.
        if (secondTypeRepo.loading) return
        // The type is set before fetching so the repository holds the sub-type that this request
        // is for.
        secondTypeRepo.selectedType = secondTypeBean

        fetchListData(secondTypeRepo, isRefresh, false) { cardListLive.postValue(it) }
    }
}
