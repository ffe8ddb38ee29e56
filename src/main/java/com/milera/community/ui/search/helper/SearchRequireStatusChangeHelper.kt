/*
 * Manages the search result list: it appends pages from a WrapListResponse to the shared items
 * list, or appends an error or no-result status entry, then refreshes the adapter taken from the
 * RecyclerView. It also ends the refresh layout's load-more. It adds a selected-options header per
 * tab, and switches between a cached linear layout manager and a two-column staggered one. The
 * root view is held weakly and used only to find the loading view and a context.
 */
package com.milera.community.ui.search.helper

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.status.StatusViewConfig
import app.common.ToastUtil
import app.search.helper.SearchFilterDataHelper
import app.search.helper.SearchHistoryHolder
import app.base.util.ViewUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.refreshStaggeredSpans
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.search.bean.SelectedOptionBean
import com.milera.community.ui.search.bean.WrapConfigBean
import com.milera.community.ui.search.bean.WrapSelectedOptionBean
import com.milera.community.ui.search.decor.SearchStageGridItemDecoration
import com.milera.core.net.WrapListResponse
import java.lang.ref.WeakReference

class SearchRequireStatusChangeHelper constructor(
    mRootViewWeak: WeakReference<View>,
    recyclerView: RecyclerView?,
    items: Items?,
    refreshLayout: SmartRefreshLayout?
) {

    private val rootViewRef = mRootViewWeak
    var recyclerView = recyclerView
    var items = items
    var refreshLayout = refreshLayout

    /**
     * Set in init only when the RecyclerView's adapter is a MultiTypeAdapter; otherwise
     * notifyAdapter does nothing.
     */
    private var adapter: MultiTypeAdapter? = null
    var loadingView: LoadingView? = null

    var linearLayoutManager: LinearLayoutManager? = null
    var staggeredLayoutManager: StaggeredGridLayoutManager? = null
    /**
     * Taken from decoration index 0 in init; showStatus clears its tab and makes it compact before
     * it shows a status.
     */
    var gridItemDecoration: SearchStageGridItemDecoration? = null

    /**
     * Looked up once the root view is still alive and has mSearchLoadingView; while it stays null,
     * the lookup is tried again on the next call.
     */
    fun ensureLoadingView() {
        if (loadingView == null)
            loadingView = rootViewRef.get()?.findViewById(R.id.mSearchLoadingView)
    }

    /**
     * True only when items has entries and the last one is not a WrapSelectedOptionBean. An empty
     * list, or one that ends with the header from addSelectedOptions, gives false.
     */
    fun isEmptyExceptSelected() = !items.isNullOrEmpty() &&
            items?.lastOrNull() !is WrapSelectedOptionBean

    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapter() = adapter?.notifyDataSetChanged()

    /**
     * Locks on this helper so that two responses cannot interleave their appends. The loading UI
     * is cleared first, so every path below ends with load-more finished.
     */
    @Synchronized
    fun handleResponse(response: WrapListResponse<*>) {
        ensureLoadingView()
        refreshLayout?.setEnableLoadMore(true)
        loadingView?.dismiss()
        refreshLayout?.finishLoadMore()

        // For this code the server message is shown, followed by the no-data status with
        // search-word suggestions.
        if (response.errorCode == "22004") {
            ToastUtil.showToast(response.msg)
            showStatus(false, true)
            return
        }

        // A failed response shows the network-error status only when isEmptyExceptSelected is
        // false. Otherwise it falls through and appends whatever datas holds.
        if (!response.isSuccessful() &&
            !isEmptyExceptSelected()) {
            showStatus(true, false)
            return
        }

        val list = response.datas
        try {
            // Marked before the append, so the last page still adds its items.
            if (!response.hasNext) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
            // An empty page over an empty list, or over a lone selected-options header, shows
            // no-data. An empty page after earlier results just notifies the adapter.
            if (list.isEmpty() &&
                !isEmptyExceptSelected()) {
                showStatus(false, false)
            } else {
                items?.addAll(list)
                notifyAdapter()
            }
        } catch (e: Exception) {
            // If appending throws, no-data is shown only when nothing is listed yet.
            if (items.isNullOrEmpty()) {
                showStatus(false, false)
            }
        }
    }

    /**
     * Appends the status entry after the existing items, so a selected-options header stays above
     * it.
     */
    fun showStatus(isError: Boolean, isInput: Boolean) {
        gridItemDecoration?.apply {
            tab = null
            compact = true
        }
        // -4: no network, -2: no data
        val errorCode = if (isError) -4
        else -2
        if (isError)
            ToastUtil.showToast(ViewUtils.rString(R.string.common_text_no_net))
        val icon = if (isError) R.mipmap.common_no_net
        else R.mipmap.common_no_data
        // Both hints are chosen before the status is added: a non-empty list, for example a
        // selected-options header, gets the re-filter wording.
        val notDataTips = if (!items.isNullOrEmpty() && !isError)
            R.string.text_no_search_result_then_re_filtrate
        else R.string.text_no_search_result
        val codeTips =
            if (isError) ViewUtils.rString(R.string.common_text_error_view_retry)
            else if (items.isNullOrEmpty()) ""
            else ViewUtils.rString(R.string.text_re_filtrate)
        val config = StatusViewConfig(
            errorCode,
            icon,
            ViewUtils.rString(notDataTips),
            codeTips, 0, 0, 48
        )
        items?.add(config)
        // Suggestions are added only for the non-error input case. With no history words, the
        // adapter is notified and the method returns without them.
        if (isInput && !isError) {
            val searchHistory = SearchHistoryHolder.historyWords
                .takeUnless { it.isNullOrEmpty() } ?: run { notifyAdapter(); return }
            items?.add(
                WrapConfigBean(
                    ViewUtils.rString(R.string.text_try_the_word),
                    ViewUtils.rString(R.string.text_hot_search_word),
                    false, searchHistory
                )
            )
        }
        notifyAdapter()
    }

    /**
     * Entries with id 0 are dropped, and the header is added only when at least one entry remains.
     */
    fun addSelectedOptions(tab: TabBean) {
        val selectedList = ArrayList<SelectedOptionBean>()
        SearchFilterDataHelper.INSTANCE.fetchSelectedOptionsByTabType(tab.id).forEach {
            if (it.id != 0) selectedList.add(it)
        }
        if (selectedList.isNotEmpty()) items?.add(WrapSelectedOptionBean(selectedList))
    }

    /**
     * Runs after the property initializers above, so it overwrites the null default of adapter.
     */
    init {
        val adapter = recyclerView?.adapter
        if (adapter is MultiTypeAdapter) {
            this.adapter = adapter
        }

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Recomputes staggered spans each time scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.refreshStaggeredSpans()
                }
            }
        })

        ViewUtils.safeRun {
            // Only the first item decoration is checked; any other type leaves gridItemDecoration
            // null.
            val decoration = this.recyclerView?.getItemDecorationAt(0)
            if (decoration is SearchStageGridItemDecoration) {
                gridItemDecoration = decoration
            }
        }
    }

    /**
     * The class must match exactly, so a subclass of the target counts as a different manager.
     * Each manager is created once and reused on later switches; targets other than the two
     * handled ones are ignored.
     */
    fun <T : RecyclerView.LayoutManager> switchLayoutManager(target: Class<T>) {
        val recyclerView = recyclerView ?: return

        val manager = recyclerView.layoutManager ?: return
        if (manager.javaClass == target) return

        when (target) {
            LinearLayoutManager::class.java -> {
                ViewUtils.safeRun {
                    val context = rootViewRef.get()?.context
                    // The linear manager is set only if the root view still yields a valid
                    // context; otherwise the current layout stays.
                    if (ViewUtils.isContextValid(context)) {
                        if (linearLayoutManager == null)
                            linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        this.recyclerView?.layoutManager = linearLayoutManager
                    }
                }
            }
            StaggeredGridLayoutManager::class.java -> {
                if (staggeredLayoutManager == null) {
                    staggeredLayoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    // GAP_HANDLING_NONE keeps items in place rather than letting the manager move
                    // them to close gaps between the two columns.
                    staggeredLayoutManager?.gapStrategy =
                        StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
                this.recyclerView?.layoutManager = staggeredLayoutManager
            }
            else -> {
            }
        }
    }
}
