/*
 * Shows search results for one query as a tabbed list. A tab strip picks one of six result kinds,
 * and each kind is loaded page by page into one shared Items list, drawn by a MultiTypeAdapter
 * inside a refresh layout that only loads more. initView wires the list, decoration, exposure
 * tracking, holders and tabs, copies searchWord into the SearchResultViewModel and starts the
 * first refresh. refreshData resets the list through SearchRequireStatusChangeHelper, then sends
 * the request that matches the current tab id, and observeStatus attaches the observers for the
 * view model's results. The companion helpers track clicks and open a web page, a folder or the
 * image viewer.
 */
package com.milera.community.ui.search.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.util.ViewUtils
import app.status.StatusViewConfig
import app.common.ToastUtil
import imageviewer.ImageSeeLauncher
import app.script.ActivityLauncher
import app.search.helper.SearchFilterDataHelper
import app.search.helper.SearchTracker
import app.search.holder.NoOpAction
import app.search.listener.CoolItemClickReference
import app.search.listener.CoolItemTapReference
import app.search.listener.DesignServiceClickReference
import app.search.listener.DesignServiceItemReference
import app.search.listener.ExposureReporter
import app.search.listener.FolderItemClickReference
import app.search.listener.HotWordClickReference
import app.search.listener.RemoveOptionReference
import app.search.listener.ResultBoxContentAction
import app.search.listener.ResultBoxFolderAction
import app.search.listener.ResultBoxImageClickAction
import app.search.listener.ResultBoxImageItemAction
import app.search.listener.ResultBoxSeeMoreAction
import app.search.listener.ResultEmptyObserver
import app.search.listener.ResultErrorObserver
import app.search.listener.ResultPageObserver
import app.search.listener.ResultRefreshObserver
import app.search.listener.ResultTabObserver
import app.search.listener.RetryReference
import app.search.listener.SearchResultObserver
import app.search.listener.TabClickHandler
import app.search.model.SearchContentModel
import app.search.model.SearchDesignServiceModel
import app.search.model.SearchFriendModel
import app.search.model.SearchImageListModel
import app.search.viewmodel.DesignServiceCallback
import app.search.viewmodel.FolderCallback
import app.search.viewmodel.ImageCallback
import app.search.viewmodel.searchAll
import app.search.viewmodel.SearchCoolFriendCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.ext.addUpExploreListener
import com.milera.common.ext.clearExploredPositions
import com.milera.common.ext.refreshStaggeredSpans
import com.milera.common.ext.removeExploreListener
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.CoolFriendBean
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.feed.bean.Folder
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.collection.view.CollectionDetailsActivity
import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.image.bean.ElleVexConfig
import com.milera.community.ui.search.bean.DesignServiceBean
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.bean.WrapConfigBean
import com.milera.community.ui.search.bean.WrapSearchListBean
import com.milera.community.ui.search.bean.WrapSelectedOptionBean
import com.milera.community.ui.search.decor.SearchStageGridItemDecoration
import com.milera.community.ui.search.helper.SearchRequireStatusChangeHelper
import com.milera.community.ui.search.holder.AllContentItemHolder
import com.milera.community.ui.search.holder.AllDesignServiceItemHolder
import com.milera.community.ui.search.holder.CoolItemHolder
import com.milera.community.ui.search.holder.DefaultViewHolder
import com.milera.community.ui.search.holder.FolderItemHolder
import com.milera.community.ui.search.holder.ImageItemHolder
import com.milera.community.ui.search.holder.ResultAllHeaderItemHolder
import com.milera.community.ui.search.holder.SearchFlowLayoutHolder
import com.milera.community.ui.search.holder.SelectedOptionsHolder
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 搜索结果内容
 */
class ResultBoxFragment : CommonBaseFragment<CommonVM>(), OnLoadMoreListener {

    /**
     * Each helper takes the fragment explicitly and reads search state from its viewModel cast to
     * SearchResultViewModel; the cast holds because createViewModel returns that type.
     */
    companion object {

        /**
         * Index into tabTitles/tabIds of the tab made current when initView builds the tabs.
         */
        const val DEFAULT_INDEX = 0

        // 进入设计服务详情
        @JvmStatic
        fun openDesignService(fragment: ResultBoxFragment, bean: DesignServiceBean, position: Int) {
            // The click is tracked before navigation with source page, query and current tab id; a
            // null tab is reported with an empty tab id, and position is passed through as given.
            val sourcePageId = (fragment.viewModel as SearchResultViewModel).sourcePageId
            val searchWord = (fragment.viewModel as SearchResultViewModel).searchWord
            val tabId = (fragment.viewModel as SearchResultViewModel).currentTab?.id ?: ""
            SearchTracker.INSTANCE.trackSearchClick(bean, sourcePageId, searchWord, tabId, position)

            // getValidContext returns null when the fragment is detached or its context is
            // invalid; the click is then tracked but no page opens.
            fragment.getValidContext()?.let {
                ActivityLauncher.Launcher.openWebView(it, bean.pageUrl)
            }
        }

        // 收藏夹详情
        @JvmStatic
        fun openFolder(fragment: ResultBoxFragment, folder: com.milera.community.feed.bean.Folder) {
            // Without a valid context the whole body is skipped, tracking included.
            fragment.getValidContext()?.let {
                // idStr wins when present; otherwise the numeric id is parsed to Int and formatted
                // by ViewUtils.intToString. Example: empty idStr and id "abc" make toInt throw,
                // the catch yields an empty id and the toast branch below runs; a number beyond
                // Int range fails the same way.
                var folderId = ""
                if (folder.idStr.isNotEmpty()) {
                    folderId = folder.idStr
                } else if (folder.id.isNotEmpty()) {
                    folderId = try {
                        ViewUtils.intToString(folder.id.toInt())
                    } catch (e: Exception) {
                        ""
                    }
                }

                // An empty id ends here with a toast; neither tracking nor navigation happens.
                if (folderId.isEmpty()) {
                    ToastUtil.showPreOnlyToast("点击了收藏夹:${folder.title}的ID为空.")
                    return@let
                }

                val sourcePageId = (fragment.viewModel as SearchResultViewModel).sourcePageId
                val searchWord = (fragment.viewModel as SearchResultViewModel).searchWord
                val tabId = (fragment.viewModel as SearchResultViewModel).currentTab?.id ?: ""
                // Folder clicks are always tracked at position 0.
                SearchTracker.INSTANCE.trackSearchClick(folder, sourcePageId, searchWord, tabId, 0)

                CollectionDetailsActivity.start(it, folderId, folder.objectType)
            }
        }

        // 图片Item的点击事件
        // 展示图片查看器.
        @JvmStatic
        fun openImagePreview(fragment: ResultBoxFragment, bean: ImageBean, items: List<Any?>?, view: View?) {
            fragment.getValidContext()?.let {
                // The caller's list is preferred; a null or empty one falls back to the fragment's
                // own items, the list the adapter shows.
                val sourceList: List<Any?> = if (!items.isNullOrEmpty()) items else fragment.items

                // Stays 0 when the clicked bean is not in the list, so the viewer then opens at
                // the first image.
                var current = 0
                // 列表中出现筛选条件项后，位置需减去它所占的一项
                var hasBanner = false
                val images = ArrayList<Image>()
                // Only ImageBean entries become Image objects, kept in list order; other item
                // types are skipped.
                sourceList.forEachIndexed { i, item ->
                    if (item is WrapSelectedOptionBean) {
                        // Set once a filter options row is met at or before the current index, so
                        // only a row preceding the clicked image shifts its position.
                        hasBanner = true
                    }

                    if (item is ImageBean) {
                        val builder = Image.Builder()
                        builder.withUrl(item.url)
                        builder.withUrlBig(item.urlBig)
                        builder.image.width = item.width
                        builder.image.height = item.height
                        builder.image.collectCount = item.collectCount
                        builder.withCollectCountStr(item.collectCountStr)
                        builder.withCollectStatus(item.collectStatus)
                        builder.withOrderNo(item.orderNo)
                        // The right-click flag is true only for the value 2.
                        builder.withAllowRightClick(item.allowRightClick == 2)
                        builder.withPageUrl(item.shareUrl)
                        builder.withDevice(item.device)
                        builder.withCreatorId(item.creatorObj.id)
                        builder.withShareInfo(item)
                        builder.withImageId(item.imageId)
                        builder.withImageIdStr(item.imageIdStr)
                        images.add(builder.image)

                        // The match uses equals. Example: for [WrapSelectedOptionBean, ImageBean
                        // a, ImageBean b] with b clicked, i = 2 and hasBanner is true, so current
                        // = 1, which is b's index in images.
                        if (item == bean) {
                            current = if (hasBanner) i - 1 else i
                        }
                    }
                }

                val sourcePageId = (fragment.viewModel as SearchResultViewModel).sourcePageId
                val searchWord = (fragment.viewModel as SearchResultViewModel).searchWord
                val tabId = (fragment.viewModel as SearchResultViewModel).currentTab?.id ?: ""
                // The tracked position is the computed viewer index, not the raw list index.
                SearchTracker.INSTANCE.trackSearchClick(bean, sourcePageId, searchWord, tabId, current)

                val elleVexConfig = ElleVexConfig(displayTotalCount = true, displaySeeDetails = true)
                // The viewer gets every converted image, the tapped view and the start index, set
                // to show the total count and a see-details action.
                ImageSeeLauncher.launchElleVex(it, images, view, current, elleVexConfig)
            }
        }
    }

    /**
     * Listener returned by addUpExploreListener, kept so onDestroyView can remove it from the
     * list.
     */
    var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Created in initView only when the view argument is non-null; it is always reached through
     * null-safe calls, so without it refreshData skips the list reset but still sends requests.
     */
    @JvmField var statusChangeHelper: SearchRequireStatusChangeHelper? = null

    /**
     * Defaults to a no-op, so invoking it before anything is assigned does nothing.
     */
    var onTabSelected: (String, Int) -> Unit = { _: String, _: Int -> }

    override fun getLayoutId(): Int = R.layout.fragment_search_result_box

    override fun getPageName(): String = "search_results_page"

    /**
     * The same items instance is handed to the decoration, the exposure listener and the status
     * helper, so clearing or filling it through the helper changes what all of them see.
     */
    val adapter = MultiTypeAdapter()
    val items = Items()

    /**
     * Must be assigned before initView runs, which copies it into the view model and starts the
     * first search with it.
     */
    var searchWord: String = ""
    @JvmField var initialStage = 99

    @JvmField var autoRefresh = true

    override fun initView(view: View?) {
        // Setup stops when the host activity is no longer valid; list, adapter, tabs and helper
        // then stay unset.
        if (!ViewUtils.isContextValid(requireActivity())) {
            return
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.mSearchFeedRefreshLayout)?.apply {
            // Pull-to-refresh is off; data arrives only through load-more, which calls onLoadMore,
            // and through explicit refreshData(true) calls.
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener(this@ResultBoxFragment)
            // Content stays interactive while a load-more is running.
            setDisableContentWhenLoading(false)
        }

        // 设置布局管理者
        requireView().findViewById<RecyclerView>(R.id.mSearchFeedListView).apply {
            // Starting layout is a two-column vertical staggered grid; refreshData may swap it per
            // tab.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }

        val arrangedItems = items
        val itemDecoration = SearchStageGridItemDecoration(arrangedItems).apply {
            // Takes the view model's current tab at this point, before tabs are built below, so on
            // a fresh view model it may be null; refreshData later sets the tab on the helper's
            // gridItemDecoration.
            tab = (viewModel as SearchResultViewModel).currentTab
        }
        itemDecoration.compact = false
        requireView().findViewById<RecyclerView>(R.id.mSearchFeedListView).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Span refresh runs only once scrolling settles to idle, not on every scroll
                    // frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.refreshStaggeredSpans()
                    }
                }
            })
        }

        // Exposure listener reads the shared items and reports through ExposureReporter; stored
        // for removal in onDestroyView.
        scrollListener = requireView().findViewById<RecyclerView>(R.id.mSearchFeedListView).addUpExploreListener(arrangedItems, ExposureReporter(this@ResultBoxFragment))

        requireView().findViewById<RecyclerView>(R.id.mSearchFeedListView).addDecoration(itemDecoration)

        // Each registration maps one bean class found in items to the holder that draws it;
        // holders reach this fragment only through the wrapping click reference objects.
        adapter.register(
            WrapSearchListBean::class.java,
            ResultAllHeaderItemHolder(
                requireActivity(),
                CoolItemTapReference(this),
                DesignServiceItemReference(this),
                ResultBoxFolderAction(this),
                ResultBoxImageClickAction(this),
                ResultBoxSeeMoreAction(this)
            )
        )
        adapter.register(
            CardCommonBean::class.java,
            AllContentItemHolder(requireActivity(), ResultBoxContentAction(this))
        )
        adapter.register(
            ImageBean::class.java, ImageItemHolder(
                requireActivity(), ResultBoxImageItemAction(this)
            )
        )
        adapter.register(
            Folder::class.java, FolderItemHolder(
                requireActivity(), FolderItemClickReference(this)
            )
        )
        adapter.register(
            CoolFriendBean::class.java, CoolItemHolder(
                requireActivity(), CoolItemClickReference(this)
            )
        )
        adapter.register(
            DesignServiceBean::class.java, AllDesignServiceItemHolder(requireActivity(), true, DesignServiceClickReference(this))
        )
        adapter.register(
            WrapSelectedOptionBean::class.java, SelectedOptionsHolder(
                requireActivity(),
                RemoveOptionReference(this)
            )
        )
        adapter.register(
            StatusViewConfig::class.java, DefaultViewHolder(requireActivity(), RetryReference(this))
        )
        adapter.register(
            WrapConfigBean::class.java, SearchFlowLayoutHolder(requireActivity(), NoOpAction, HotWordClickReference(this))
        )
        // The adapter is bound to the shared list before it is attached to the RecyclerView.
        adapter.items = arrangedItems
        requireView().findViewById<RecyclerView>(R.id.mSearchFeedListView).adapter = adapter
        // Tabs are rebuilt from scratch on every initView, so a recreated view does not duplicate
        // them.
        tabs.clear()
        tabTitles.forEachIndexed { index, s ->
            val id = tabIds[index]
            val title = s
            tabs.add(TabBean(17, id, title))
            // The first tab, id "0", becomes current whenever the view is built, even when a
            // retained view model had another tab selected.
            if (index == DEFAULT_INDEX) {
                (viewModel as SearchResultViewModel).currentTab = tabs[0]
            }
        }

        requireView().findViewById<TabLayout>(R.id.mSearchTabLayout)?.apply {
            setTabList(tabs)
            // TabClickHandler receives both this fragment and this tab layout.
            setOnTabChangedListener(TabClickHandler(this@ResultBoxFragment, this@apply))
        }

        if (view != null) {
            // The helper holds the root view weakly but the list, shared items and refresh layout
            // strongly; onDestroyView clears those strong references.
            statusChangeHelper = SearchRequireStatusChangeHelper(
                WeakReference(view),
                requireView().findViewById(R.id.mSearchFeedListView),
                arrangedItems,
                requireView().findViewById(R.id.mSearchFeedRefreshLayout)
            )
        }

        requireView().findViewById<AppCompatImageView>(R.id.mSearchFiltrateIcon).apply {
            val filtrateIcon = this
            setOnClickListener {
                // 1秒内的重复点击忽略
                val lastClickTime = filtrateIcon.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
                // A click within 1000 ms of the last accepted click is dropped. Example: accepted
                // at t=5000, a click at 5600 gives 600 < 1000 and returns without updating the
                // tag, so a click at 6100 opens the dialog. The first click finds no Long tag and
                // goes through.
                if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                    return@setOnClickListener
                }
                filtrateIcon.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())

                showFiltrateDialog()
            }
        }

        // 开始请求数据
        (viewModel as SearchResultViewModel).searchWord = searchWord

        // First load for the default tab, which clears the list and shows the loading state.
        refreshData(true)
    }

    override fun createViewModel(): CommonVM {
        // Scoped to this fragment, so the view model with its current tab and paging state
        // survives view recreation.
        return ViewModelProviders.of(this).get(SearchResultViewModel::class.java)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshData(refresh: Boolean) {
        // Refresh forgets which positions were already reported as exposed, so the new results are
        // reported again.
        if (refresh) {
            // 刷新时
            view?.findViewById<RecyclerView>(R.id.mSearchFeedListView)?.clearExploredPositions()
        }

        statusChangeHelper?.let {
            val tab = (viewModel as SearchResultViewModel).currentTab
            // The reset runs under the helper's lock and only for a refresh with a current tab;
            // load-more leaves the list as it is.
            synchronized(it) {
                if (refresh && tab != null) {
                    it.ensureLoadingView()

                    // 移除数据源
                    it.items?.clear()
                    // 添加筛选条件状态
                    it.addSelectedOptions(tab)
                    // 通知更新数据
                    it.notifyAdapter()

                    // Load-more is disabled while the first page loads, any running load-more is
                    // finished and the no-more-data flag is reset so paging can start over.
                    it.refreshLayout?.setEnableLoadMore(false)
                    it.refreshLayout?.finishLoadMore()
                    it.refreshLayout?.setNoMoreData(false)

                    // 显示状态加载中
                    it.loadingView?.show()

                    // 设置分割线信息
                    it.gridItemDecoration?.also {
                        it.tab = tab
                        it.tab = tab
                        it.compact = false
                    }

                    // 切换布局管理者
                    when (tab.id) {
                        "4" -> {
                            // Tab "4" uses a linear list, tabs "0" to "3" and "5" the staggered
                            // grid; any other id keeps the current layout manager.
                            it.switchLayoutManager(LinearLayoutManager::class.java)
                        }
                        "0", "1", "2", "3", "5" -> {
                            it.switchLayoutManager(StaggeredGridLayoutManager::class.java)
                        }
                    }
                }
            }
        }

        // 获取当前ViewModel状态
        val resultViewModel = (viewModel as SearchResultViewModel)
        // Dispatch by tab id; a null tab or an id outside "0" to "5" sends no request.
        when (resultViewModel.currentTab?.id) {
            "0" -> {
                // 全部
                if (!TextUtils.isEmpty(resultViewModel.searchWord) && resultViewModel.currentTab != null) {
                    if (refresh.not()) {
                        SearchResultViewModel.fetchPage(resultViewModel, false)
                    } else {
                        resultViewModel.viewModelScope.launch { searchAll(resultViewModel) }
                    }
                }
            }
            "1" -> {
                // Tab "1" hands the refresh flag straight to fetchPage.
                SearchResultViewModel.fetchPage(resultViewModel, refresh)
            }
            "2" -> {
                val model = SearchImageListModel(resultViewModel.searchWord, false, resultViewModel.currentTab?.id, 2)
                // Load-more increments the view model's page before copying it into the model.
                // Example: page 3 becomes 4 and page 4 is requested. On refresh the model keeps
                // its constructed page, and the view model's page is not reset here.
                if (refresh.not()) {
                    resultViewModel.page++
                    model.page = resultViewModel.page
                }
                resultViewModel.fetchListData(model, refresh, false, ImageCallback(resultViewModel, model))
            }
            "3" -> {
                val model = SearchContentModel(resultViewModel.searchWord, false, resultViewModel.currentTab?.id, 2)
                // Same paging as tab "2", with a SearchContentModel answered by FolderCallback.
                if (refresh.not()) {
                    resultViewModel.page++
                    model.page = resultViewModel.page
                }
                resultViewModel.fetchListData(model, refresh, false, FolderCallback(resultViewModel, model))
            }
            "4" -> {
                val model = SearchFriendModel(resultViewModel.searchWord, false, resultViewModel.currentTab?.id, 2)
                // Same paging as tab "2", with results handled by SearchCoolFriendCallback.
                if (refresh.not()) {
                    resultViewModel.page++
                    model.page = resultViewModel.page
                }
                resultViewModel.fetchListData(model, refresh, false, SearchCoolFriendCallback(resultViewModel, model))
            }
            "5" -> {
                val model = SearchDesignServiceModel(resultViewModel.searchWord, false, resultViewModel.currentTab?.id, 2)
                // This tab pages by token instead of page number: refresh clears the stored
                // previousWord, and every request sends the stored value as pageToken.
                if (refresh) {
                    resultViewModel.previousWord = ""
                }
                model.pageToken = resultViewModel.previousWord
                resultViewModel.fetchMtDataSilent(model, DesignServiceCallback(resultViewModel, model))
            }
        }
    }

    /**
     * Only failed responses of the two wrapper types are logged as search_fail with their msg;
     * null, successful responses and any other type do nothing.
     */
    fun checkResponse(response: Any?) {
        response ?: return
        when (response) {
            is WrapResponse<*> -> {
                if (response.isSuccessful()) {
                    return
                }
                ViewUtils.logEvent("search_fail", "fail_code", response.msg)
            }
            is WrapListResponse<*> -> {
                if (response.isSuccessful()) {
                    return
                }
                ViewUtils.logEvent("search_fail", "fail_code", response.msg)
            }
        }
    }

    fun getValidContext(): Context? {
        var context: Context? = null
        try {
            // requireContext throws when the fragment is detached; the catch then leaves context
            // null, the same result as an invalid context.
            val requiredContext = requireContext()
            if (!ViewUtils.isContextValid(requiredContext)) {
                return null
            }
            context = requiredContext
        } catch (e: Exception) {
            // 未附加到宿主时没有可用的Context
        }
        return context
    }

    fun showFiltrateDialog() {
        // Without a current tab there is no dialog and no tracking.
        val currentTab = (viewModel as SearchResultViewModel).currentTab ?: return
        val tabType = currentTab.id
        val dialog = SearchFiltrateFragment().apply {
            // The dialog reports back through onCheckedOptionsListener and learns the tab id from
            // its arguments.
            submitCallback = this@ResultBoxFragment::onCheckedOptionsListener
        }

        val args = Bundle().apply {
            putString("INTENT_KEY_TAB_TYPE", tabType)
        }

        dialog.arguments = args
        // Shown in childFragmentManager, so the dialog is tied to this fragment.
        dialog.showDialog(childFragmentManager)

        // 打开筛选标签埋点
        val sourcePageId = (viewModel as SearchResultViewModel).sourcePageId
        val searchWord = (viewModel as SearchResultViewModel).searchWord
        // The open event is tracked after showing, with no extra values.
        SearchTracker.INSTANCE.trackEvent("search_results_fit_click", currentTab.id, sourcePageId, searchWord, null)
    }

    private fun onCheckedOptionsListener(triggerSearch: Boolean) {
        // Results refresh only when the dialog asks for it; confirm tracking runs either way.
        if (triggerSearch) {
            refreshData(true)
        }

        // 点击确定标签埋点
        val currentTab = (viewModel as SearchResultViewModel).currentTab
        if (currentTab != null) {
            val tabId = currentTab.id
            val sourcePageId = (viewModel as SearchResultViewModel).sourcePageId
            val searchWord = (viewModel as SearchResultViewModel).searchWord
            // Tracking is skipped for a null tab or an empty tab id.
            if (!TextUtils.isEmpty(tabId)) {
                val values = HashMap<String, Any>()
                val selectedOptionBeans = SearchFilterDataHelper.INSTANCE.fetchSelectedOptionsByTabType(tabId)
                // Option keys map to tracking keys and unknown keys are dropped; "obj_type" and
                // "type" both write "type", so the later option in the list wins, as with any
                // repeated key.
                selectedOptionBeans.forEach {
                    when (it.key) {
                        "cate_id" -> {
                            values["major"] = it.name
                        }
                        "recommend_level" -> {
                            values["level"] = it.name
                        }
                        "obj_type" -> {
                            values["type"] = it.name
                        }
                        "has_video" -> {
                            values["medium_type"] = it.name
                        }
                        "time" -> {
                            values["publish_interval"] = it.name
                        }
                        "type" -> {
                            values["type"] = it.name
                        }
                    }
                }
                SearchTracker.INSTANCE.trackEvent("search_results_fit_confirm_click", tabId, sourcePageId, searchWord, values)
            }
        }
    }

    //////////////////////////////////////////////////////////////////

    @SuppressLint("NotifyDataSetChanged")
    override fun observeStatus() {
        (viewModel as SearchResultViewModel).cardLiveData.observe(viewLifecycleOwner, ResultRefreshObserver(this))

        (viewModel as SearchResultViewModel).imageLiveData.observe(viewLifecycleOwner, ResultTabObserver(this))

        (viewModel as SearchResultViewModel).friendLiveData.observe(viewLifecycleOwner, ResultEmptyObserver(this))

        (viewModel as SearchResultViewModel).folderLiveData.observe(viewLifecycleOwner, ResultErrorObserver(this))

        (viewModel as SearchResultViewModel).designServiceLiveData.observe(viewLifecycleOwner, ResultPageObserver(this))

        (viewModel as SearchResultViewModel).searchListLiveData.observe(viewLifecycleOwner, SearchResultObserver(this))
    }

    /**
     * Resolved when the fragment is constructed; index i pairs with tabIds[i], and those ids are
     * what refreshData and the layout switch branch on.
     */
    val tabTitles: List<String> = listOf(
        ViewUtils.getString(R.string.text_all),
        ViewUtils.getString(R.string.text_production_or_article),
        ViewUtils.getString(R.string.text_image),
        ViewUtils.getString(R.string.text_folder),
        ViewUtils.getString(R.string.text_cool_friend),
        ViewUtils.getString(R.string.text_design_service_of_search)
    )

    val tabIds: List<String> = listOf("0", "1", "2", "3", "4", "5")

    /**
     * Filled in initView, where tabs[0] becomes the current tab.
     */
    val tabs: MutableList<TabBean> = arrayListOf()

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more continues paging of the current tab without clearing the list.
        refreshData(false)
    }

    override fun onDestroyView() {
        // The helper is a field that outlives the view; clearing its references lets the destroyed
        // views and the list be released.
        statusChangeHelper?.also {
            it.loadingView = null
            it.recyclerView = null
            it.refreshLayout = null
            it.items = null
            it.linearLayoutManager = null
            it.staggeredLayoutManager = null
        }
        // Runs before super.onDestroyView, while requireView still returns the view, so the saved
        // exposure listener can be removed.
        requireView().findViewById<RecyclerView>(R.id.mSearchFeedListView).also {
            it.removeExploreListener(scrollListener)
        }
        super.onDestroyView()
    }
}
